/*
 * Buys a personal discount through PurchaseAction. Its callback receives a payment nonce, builds
 * the purchase request and sends it on the IO dispatcher. Unlike the booking flow, the resulting
 * Rx Single of PurchaseResult is returned without being awaited.
 */
package app.payment

import androidx.fragment.app.Fragment
import app.paymentdata.toApi
import app.paymentmodel.PaymentMethod
import app.service.ApiService
import com.dormeria.lib.api.models.ApiPersonalDiscountPurchaseRequest
import io.reactivex.Single
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle

class PersonalDiscountPurchase(
    private val purchaseAction: PurchaseAction,
    private val iokiService: ApiService
) : PurchasePersonalDiscountAction {
    /**
     * validFromDate is sent as Instant.toString, which yields ISO-8601 text in UTC.
     */
    override fun purchase(
        hostFragment: Fragment,
        personalDiscountTypeId: String,
        paymentMethod: PaymentMethod,
        validFromDate: Instant
    ): Single<PurchaseResult> = purchaseAction.purchase(hostFragment, paymentMethod) { nonce ->
        val request = ApiPersonalDiscountPurchaseRequest(
            personalDiscountTypeId,
            paymentMethod.toApi(),
            nonce,
            validFromDate.toString()
        )
        // performPurchase turns the API call into the PurchaseResult that the Single emits.
        rxSingle(Dispatchers.IO) {
            iokiService.purchasePersonalDiscount(request).performPurchase()
        }
    }
}
