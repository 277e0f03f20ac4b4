/*
 * Passes the repository's stream of payment method lists through unchanged, so the repository
 * decides when and what it emits.
 */
package app.payment

import app.paymentdata.PaymentMethodRepository
import app.paymentmodel.PaymentMethod
import kotlinx.coroutines.flow.Flow

class PaymentMethodStreamAction(
    private val repository: PaymentMethodRepository,
) : StreamPaymentMethodsAction {
    override fun invoke(): Flow<List<PaymentMethod>> {
        return repository.stream()
    }
}
