package app.payment

import app.paymentdata.PaymentMethodRepository
import app.paymentmodel.PaymentMethod

class PaymentMethodStreamAction(
    private val repository: PaymentMethodRepository,
) : Supplier<qd.g_2<List<PaymentMethod>>> {
    override fun invoke(): qd.g_2<List<PaymentMethod>> {
        // Hands out the repository's stream as is, with no filtering or sorting of the list.
        return repository.stream()
    }
}
