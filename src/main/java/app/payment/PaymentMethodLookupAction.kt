/*
 * Looks up one payment method by id in the repository and returns it as an RxJava Single.
 */
package app.payment

import app.paymentdata.PaymentMethodRepository
import app.paymentmodel.PaymentMethod
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle

class PaymentMethodLookupAction(
    private val repository: PaymentMethodRepository,
) : PaymentMethodLookup {
    override fun lookup(paymentMethodId: String): Single<PaymentMethod> {
        // The lookup runs on IO only once the Single is subscribed.
        return rxSingle(Dispatchers.IO) {
            repository.findById(paymentMethodId)
        }
    }

}
