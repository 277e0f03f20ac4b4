/*
 * Saves the given payment method as preferred by forwarding it to the repository, on the caller's
 * thread with no dispatcher switch.
 */
package app.payment

import app.paymentdata.PreferredPaymentMethodRepository
import app.paymentmodel.PaymentMethod

class PreferredPaymentMethodSetAction(
    private val preferredPaymentMethodRepository: PreferredPaymentMethodRepository,
) : PreferredPaymentMethodSetter {
    override fun set(paymentMethod: PaymentMethod) {
        preferredPaymentMethodRepository.save(paymentMethod)
    }
}
