/*
 * Retries a failed payment with the preferred method: the purchase action gets a callback that
 * builds a failed-payment request from the nonce and sends it to the service. A recovery response
 * means success, while a Stripe intent response needs Stripe initialized and then a 3-D Secure
 * step that confirms the intent.
 */
package app.payment

import androidx.fragment.app.Fragment
import app.payment.PaymentFlowLauncher.PaymentFlowResult
import app.service.ApiService
import com.dormeria.lib.api.models.ApiFailedPaymentRequest
import com.dormeria.lib.api.models.ApiFailedPaymentResponse
import kotlinx.coroutines.Dispatchers
import app.paymentdata.toApi
import app.paymentmodel.PaymentMethod
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle
import result.Result
import stripe.StripeAdapter
import stripe.StripeInitAction

class PaymentRecoveryAction(private val iokiService: ApiService, private val stripeAdapter: StripeAdapter, private val stripeInitAction: StripeInitAction, private val purchaseAction: PurchaseAction) : PaymentFlowLauncher {

    override suspend fun launchPaymentFlow(fragment: Fragment, requestCode: Int, allPaymentMethods: List<PaymentMethod>, preferredPaymentMethod: PaymentMethod): PaymentFlowResult =
        when (val purchaseResult = purchaseAction.purchase(fragment, preferredPaymentMethod) { nonce ->
            val request = createFailedPaymentRequest(requestCode, allPaymentMethods, preferredPaymentMethod, nonce)
            // The service call runs on Dispatchers.IO and is wrapped as an Rx Single for the
            // purchase callback.
            rxSingle(Dispatchers.IO) {
                iokiService.retryFailedPayment(request).performPurchase()
            }
        }.await()) {
            is PurchaseResult.Failure,
            PurchaseResult.ConnectivityError,
            PurchaseResult.Cancelled -> {
                // Failures, connectivity errors and cancellation all give the same failure result.
                PaymentFlowResult.PaymentFlowFailure
            }
            is PurchaseResult.Success -> {
                when (val response = purchaseResult.value as ApiFailedPaymentResponse) {
                    is ApiFailedPaymentResponse.PaymentRecovery -> PaymentFlowResult.PaymentFlowSuccess
                    is ApiFailedPaymentResponse.StripeIntent -> {
                        when (stripeInitAction.initialize()) {
                            is Result.Success -> {
                                // Confirmation is deferred: the caller later invokes this lambda
                                // with a fragment, which may differ from the one passed in.
                                PaymentFlowResult.ThreeDSecureResult { fragment ->
                                    stripeAdapter.confirmStripeIntent(fragment, response.clientSecret, response.accountId)
                                }
                            }
                            is Result.Failure -> {
                                // If Stripe cannot be initialized, the intent is not confirmed.
                                PaymentFlowResult.PaymentFlowFailure
                            }
                        }
                    }
                }
            }
        }

    /**
     * Only the id and type of the preferred method's API form are sent, together with the request
     * code, the full method list and the possibly null nonce.
     */
    private fun createFailedPaymentRequest(requestCode: Int, allPaymentMethods: List<PaymentMethod>, preferredPaymentMethod: PaymentMethod, nonce: String?): ApiFailedPaymentRequest {
        val response = preferredPaymentMethod.toApi()
        val id = response.id
        val paymentMethodType = response.paymentMethodType
        val method = ApiFailedPaymentRequest.PaymentMethod(paymentMethodType, id)
        return ApiFailedPaymentRequest(requestCode, allPaymentMethods, method, nonce)
    }
}
