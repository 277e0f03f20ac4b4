package app.payment

import app.payment.model.PaymentMethod
import app.payment.model.PaymentSetupRequest

interface PaymentSetupProvider {
    suspend fun getPaymentSetup(request: PaymentSetupRequest): PaymentSetup

    /**
     * A null preferredPaymentMethod leaves no method marked as preferred.
     */
    data class PaymentSetup(
        val paymentMethods: List<PaymentMethod>,
        val preferredPaymentMethod: PaymentMethod?,
    )
}
