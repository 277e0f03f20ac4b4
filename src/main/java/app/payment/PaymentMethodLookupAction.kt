package app.payment

import app.paymentdata.PaymentMethodRepository
import app.paymentmodel.PaymentMethod

class PaymentMethodLookupAction(
    private val repository: PaymentMethodRepository,
) : PaymentMethodLookup {
    override fun lookup(paymentMethodId: String): Dc.u_2<PaymentMethod> {
        // Only the lookup runs in this wrapper. The outcome for an unknown id comes from findById.
        return vd.o_2.b(nd.a0_2.d()) {
            repository.findById(paymentMethodId)
        }
    }

}
