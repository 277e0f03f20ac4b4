/*
 * Wraps two fetches for personal discounts behind action interfaces. The first calls the API and
 * turns every outcome into a typed success or error value; the second loads the user's payment
 * methods, then the allowed types, and keeps only matching methods.
 */
package feature.personal.discounts.actions

import app.discounts.GetAvailablePersonalDiscountsAction
import app.discounts.GetPersonalDiscountPaymentMethodsAction
import app.payment.GetPaymentMethodTypesAction
import app.payment.GetPaymentMethodsAction
import app.payment.model.PaymentSetupRequest
import app.service.ApiService
import app.service.handleApiResult
import kotlinx.coroutines.CancellationException
import result.Result
import result.failure
import result.success

class AvailablePersonalDiscountsAction(private val iokiService: ApiService) : GetAvailablePersonalDiscountsAction {
    /**
     * A CancellationException thrown during the fetch is returned as Error.Cancelled instead of
     * propagating to the caller.
     */
    override suspend fun invoke() = try {
        // API errors and unexpected failures both map to Unknown; only connectivity failures get
        // Network.
        iokiService.fetchDiscounts().handleApiResult(
            onSuccess = { it.success() },
            onApiError = { GetAvailablePersonalDiscountsAction.Error.Unknown.failure() },
            onConnectivityFailure = { GetAvailablePersonalDiscountsAction.Error.Network.failure() },
            onUnexpectedFailure = { GetAvailablePersonalDiscountsAction.Error.Unknown.failure() },
        )
    } catch (e: CancellationException) {
        GetAvailablePersonalDiscountsAction.Error.Cancelled.failure()
    }
}

/** The user's methods of the types that may pay for a personal discount; none when they can't be loaded. */
class PersonalDiscountPaymentMethodsAction(
    private val notificationService: GetPaymentMethodsAction,
    private val configRepository: GetPaymentMethodTypesAction,
) : GetPersonalDiscountPaymentMethodsAction {
    /**
     * Types are fetched only after methods load; filtering keeps the methods' order, so methods of
     * types A and B with only A allowed give just the A method.
     */
    override suspend fun invoke() = when (val methods = notificationService.fetchPaymentMethods()) {
        is Result.Failure -> emptyList()
        is Result.Success -> configRepository.fetchPaymentMethodTypes(PaymentSetupRequest("personal_discount")).let { types ->
            methods.data.filter { it.type in types }
        }
    }
}
