/*
 * Pays a tip for a ride through the shared PurchaseAction flow and returns the PurchaseResult as a
 * Single without mapping it.
 */
package app.payment

import androidx.fragment.app.Fragment
import app.paymentdata.toApi
import app.paymentmodel.PaymentMethod
import app.service.ApiService
import com.dormeria.lib.api.models.ApiCreateTipRequest
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle

class TipCreateAction(
    private val iokiService: ApiService,
    private val purchaseAction: PurchaseAction,
) : TipCreator {

    override fun create(
        hostFragment: Fragment,
        rideId: String,
        amount: Int,
        paymentMethod: PaymentMethod,
    ): Single<PurchaseResult> {
        // Deferred so the purchase only starts once the Single is subscribed.
        return Single.defer {
            // Because of defer, each subscription runs this purchase again, so a retry or a second
            // subscriber starts a fresh purchase flow.
            purchaseAction.purchase(hostFragment, paymentMethod) { stripeKey ->
                val request = ApiCreateTipRequest(
                    amount,
                    paymentMethod.toApi(),
                    stripeKey,
                )
                // The ride id goes beside a request that holds the amount, the payment method and
                // the stripeKey, and the call runs on IO.
                rxSingle(Dispatchers.IO) {
                    iokiService.createTip(rideId, request).performPurchase()
                }
            }
        }
    }
}
