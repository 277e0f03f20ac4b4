/*
 * Declares a suspending source of the payment methods offered for a setup request, with an
 * optional preferred method, or an API error.
 */
package app.payment

import app.error.ApiErrorResponse
import app.paymentmodel.PaymentMethod
import app.payment.model.PaymentSetupRequest
import result.Result

interface PaymentSetupProvider {
    suspend fun getPaymentSetup(request: PaymentSetupRequest): Result<PaymentSetup, ApiErrorResponse>

    data class PaymentSetup(
        val paymentMethods: List<PaymentMethod>,
        val preferredPaymentMethod: PaymentMethod?,
    )
}
