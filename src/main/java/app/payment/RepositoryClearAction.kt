/*
 * Empties the payment method repository by forwarding the call to its clear().
 */
package app.payment

import app.paymentdata.PaymentMethodRepository

class RepositoryClearAction(
    private val repository: PaymentMethodRepository,
) : RepositoryClearer {
    override fun invoke() {
        repository.clear()
    }
}
