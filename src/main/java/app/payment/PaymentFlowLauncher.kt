package app.payment

import androidx.fragment.app.Fragment
import app.error.ApiErrorResponse
import app.paymentmodel.PaymentMethod
import result.Result

interface PaymentFlowLauncher {

    sealed class PaymentFlowResult {
        data object PaymentFlowSuccess : PaymentFlowResult()

        data object PaymentFlowFailure : PaymentFlowResult()

        /**
         * Carries the 3-D Secure confirmation for the caller to run on its own fragment, which
         * returns an error response or Unit.
         */
        data class ThreeDSecureResult(
            val confirm: suspend (Fragment) -> Result<Unit, ApiErrorResponse>
        ) : PaymentFlowResult()
    }

    suspend fun launchPaymentFlow(
        fragment: Fragment,
        requestCode: Int,
        allPaymentMethods: List<PaymentMethod>,
        preferredPaymentMethod: PaymentMethod
    ): PaymentFlowResult
}
