package app.payment

import androidx.fragment.app.Fragment
import app.paymentdata.toApi
import app.paymentmodel.PaymentMethod
import app.service.ApiService
import com.dormeria.lib.api.models.ApiCreateTipRequest

class TipCreateAction(
    private val iokiService: ApiService,
    private val purchaseAction: PurchaseAction,
) : TipCreator {

    override fun create(
        hostFragment: Fragment,
        rideId: String,
        amount: Int,
        paymentMethod: PaymentMethod,
    ): Dc.u_2<PurchaseResult> {
        // Deferred so the purchase only starts once the Single is subscribed.
        return Dc.u_2.h {
            // rideId travels apart from the body. Only amount, the payment method and stripeKey go
            // into the request.
            purchaseAction.purchase(hostFragment, paymentMethod) { stripeKey ->
                val request = ApiCreateTipRequest(
                    amount,
                    paymentMethod.toApi(),
                    stripeKey,
                )
                vd.o_2.b(nd.a0_2.d()) {
                    toPurchaseResult(iokiService.createTip(rideId, request))
                }
            }
        }
    }
}
