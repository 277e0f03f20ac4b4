/*
 * Builds the payment setup for a request by fetching the payment methods and the allowed method
 * types in parallel, keeping only methods of an allowed type, and letting the preferred-method
 * action choose from that filtered list.
 */
package app.payment

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import app.error.ApiErrorResponse
import app.payment.model.PaymentSetupRequest
import result.Result

class PaymentMethodSelector(private val getPaymentMethodTypesAction: GetPaymentMethodTypesAction,
                            private val getPaymentMethodsAction: GetPaymentMethodsAction,
                            private val findPreferredPaymentMethodAction: FindPreferredPaymentMethodAction) : PaymentSetupProvider {

    override suspend fun getPaymentSetup(paymentData: PaymentSetupRequest): Result<PaymentSetupProvider.PaymentSetup, ApiErrorResponse> = coroutineScope {
        // Both fetches start before either is awaited, so they run concurrently inside this scope.
        val paymentMethodsDeferred = async {
            getPaymentMethodsAction.fetchPaymentMethods()
        }
        val paymentMethodTypesDeferred = async {
            getPaymentMethodTypesAction.fetchPaymentMethodTypes(paymentData)
        }
        // A failed methods fetch returns its failure at once, and coroutineScope still waits for
        // the types fetch to finish before returning.
        val paymentMethods = when (val paymentMethodsResult = paymentMethodsDeferred.await()) {
            is Result.Failure -> return@coroutineScope paymentMethodsResult
            is Result.Success -> paymentMethodsResult.data
        }
        val allowedPaymentMethodTypes = paymentMethodTypesDeferred.await()
        // Only payment methods whose type is allowed for this request are offered
        val allowedPaymentMethods = paymentMethods.filter { paymentMethod ->
            paymentMethod.type in allowedPaymentMethodTypes
        }
        // The preference is chosen only among allowed methods.
        val preferredPaymentMethod = findPreferredPaymentMethodAction.map(allowedPaymentMethods)
        Result.Success(PaymentSetupProvider.PaymentSetup(allowedPaymentMethods, preferredPaymentMethod))
    }
}
