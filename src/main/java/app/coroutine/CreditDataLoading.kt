/*
 * Loads what the credits screen needs in one call that runs in the app-wide scope through
 * CoroutineScopeProvider. The price list and the user's payment methods are fetched in turn, and
 * the first failure, checked in that order, is returned as it is. Only when both succeed are the
 * payment method types for credits fetched. The methods are then filtered to those types and a
 * preferred one is chosen.
 */
package app.coroutine

import app.error.ApiErrorResponse
import app.navigation.AppNavigationConfig
import app.payment.AppServices
import app.payment.GetPaymentMethodTypesAction
import app.payment.GetPaymentMethodsAction
import app.payment.model.PaymentSetupRequest
import app.paymentmodel.PaymentMethod
import app.service.handleApiResult
import com.dormeria.lib.api.models.ApiCreditPackageResponse
import core.AppScope
import kotlinx.coroutines.async
import result.Result
import result.success

/** Runs work in the app's scope, so that it finishes even when the screen that started it closes. */
class CoroutineScopeProvider(private val scope: AppScope) {
    suspend fun <T> run(block: suspend () -> T): T = scope.async { block() }.await()
}

/** What the credits screen starts with: the packages on sale, the methods that may pay, the preferred one. */
data class CreditData(val packages: List<ApiCreditPackageResponse>, val paymentMethods: List<PaymentMethod>, val preferred: PaymentMethod?)

class LoadInitialCreditDataAction(
    private val scopeProvider: CoroutineScopeProvider,
    private val configRepository: GetPaymentMethodTypesAction,
    private val notificationService: GetPaymentMethodsAction,
) {
    suspend fun load(): Result<CreditData, ApiErrorResponse> = scopeProvider.run {
        val packages = AppNavigationConfig.instance.apiService.fetchPriceList().handleApiResult(
            onSuccess = { it.success() },
            onApiError = { ApiErrorResponse.genericFailure() },
            onConnectivityFailure = { ApiErrorResponse.connectivityFailure() },
            onUnexpectedFailure = { ApiErrorResponse.genericFailure() },
        )
        // The payment methods are fetched even when the price list failed; their result is then
        // ignored.
        val methods = notificationService.fetchPaymentMethods()
        when {
            packages is Result.Failure -> packages
            methods is Result.Failure -> methods
            else -> {
                val types = configRepository.fetchPaymentMethodTypes(PaymentSetupRequest("credits"))
                // Only methods whose type appears in the allowed types are kept; if none match,
                // the list is empty.
                val allowed = (methods as Result.Success).data.filter { it.type in types }
                // Falls back to the first allowed method when the selector maps to null. With no
                // allowed methods, preferred is null.
                val preferred = AppServices.instance.preferredSelector.map(allowed) ?: allowed.firstOrNull()
                CreditData((packages as Result.Success).data, allowed, preferred).success()
            }
        }
    }
}
