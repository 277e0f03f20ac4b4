package app.payment

import androidx.fragment.app.Fragment
import app.error.ApiErrorResponse
import app.model.PaymentMethod
import result.Result2

interface PaymentFlowLauncher {

    sealed class PaymentFlowResult {
        data object Success : PaymentFlowResult()

        data object Failure : PaymentFlowResult()

        /**
         * Carries a callback for the caller to run with the client token and an optional booking
         * id, which returns an error response or Unit.
         */
        data class Stripe3DSecure(
            val confirmPayment: (clientToken: String, bookingId: String?) -> Result2<ApiErrorResponse, Unit>
        ) : PaymentFlowResult()
    }

    suspend fun launchPaymentFlow(
        fragment: Fragment,
        requestCode: Int,
        previousFailures: List<PaymentAuthFailure>,
        paymentMethod: PaymentMethod
    ): PaymentFlowResult
}
