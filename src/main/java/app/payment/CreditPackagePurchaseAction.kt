/*
 * Buys a credit package through the shared PurchaseAction flow and returns its PurchaseResult
 * Single without mapping it. PurchaseAction calls the request step with a stripeKey, and that step
 * packs credits, price and the API form of the payment method into one request.
 */
package app.payment

import androidx.fragment.app.Fragment
import app.paymentdata.toApi
import app.paymentmodel.PaymentMethod
import app.service.ApiService
import com.dormeria.lib.api.models.ApiPurchasingCreditPackageRequest
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle

class CreditPackagePurchaseAction(
    private val action: PurchaseAction,
    private val iokiService: ApiService,
) : CreditPackagePurchaser {
    override fun purchase(
        hostFragment: Fragment,
        credits: Int,
        price: Int,
        paymentMethod: PaymentMethod,
    ): Single<PurchaseResult> =
        action.purchase(hostFragment, paymentMethod) { stripeKey ->
            val request = ApiPurchasingCreditPackageRequest(
                credits,
                price,
                paymentMethod.toApi(),
                stripeKey,
            )
            // rxSingle starts the call on the IO dispatcher only when subscribed, and an exception
            // thrown inside reaches the subscriber as onError.
            rxSingle(Dispatchers.IO) {
                iokiService.purchaseCreditPackage(request).performPurchase()
            }
        }
}
