package app.payment

import androidx.fragment.app.Fragment
import app.payment.mapper.PaymentMethodMapper
import app.payment.model.PaymentMethod
import app.service.ApiService
import com.dormeria.lib.api.models.ApiPersonalDiscountPurchaseRequest
import io.reactivex.Single
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle

/**
 * Buys a personal discount through the shared payment flow.
 */
class PersonalDiscountPurchase(
    private val purchaseAction: PurchaseContract,
    private val iokiService: ApiService
) : PurchasePersonalDiscountContract {
    override fun purchase(
        hostFragment: Fragment,
        personalDiscountTypeId: String,
        paymentMethod: PaymentMethod,
        validFromDate: Instant
    ): Single<PurchaseResult> = purchaseAction.purchase(hostFragment, paymentMethod) { nonce ->
        val request = ApiPersonalDiscountPurchaseRequest(
            personalDiscountTypeId,
            PaymentMethodMapper.map(paymentMethod),
            nonce,
            validFromDate.toString()
        )
        // The request runs on the IO dispatcher.
        rxSingle(Dispatchers.IO) {
            iokiService.purchasePersonalDiscount(request).performPurchase()
        }
    }
}
