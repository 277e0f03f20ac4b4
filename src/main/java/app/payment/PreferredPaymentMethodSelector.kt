/*
 * Chooses the preferred payment method from a collection by delegating to the repository, and
 * returns null when it finds none.
 */
package app.payment

import app.paymentdata.PreferredPaymentMethodRepository
import app.paymentmodel.PaymentMethod

class PreferredPaymentMethodSelector(private val preferredPaymentMethodRepository: PreferredPaymentMethodRepository) :
    FindPreferredPaymentMethodAction {

    override fun map(paymentMethods: Collection<PaymentMethod>): PaymentMethod? {
        return preferredPaymentMethodRepository.selectPreferred(paymentMethods)
    }
}
