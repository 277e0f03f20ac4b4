/*
 * Buys a ticketing product for a ticket through the shared PurchaseAction flow. The request step
 * sends both option maps, the payment method in API form and the stripeKey on the IO dispatcher,
 * and the awaited PurchaseResult becomes a Result holding either a Voucher or a UiText.
 */
package app.payment

import androidx.fragment.app.Fragment
import app.strings.CommonStrings
import app.paymentdata.toApi
import app.paymentmodel.PaymentMethod
import app.service.ApiService
import app.text.UiText
import com.dormeria.lib.api.models.ApiPurchaseTicketingProductRequest
import com.dormeria.lib.api.models.ApiTicketingVoucherResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle

class TicketingProductPurchaseAction(
    private val purchaseAction: PurchaseAction,
    private val iokiService: ApiService,
) : TicketingProductPurchaser {
    override suspend fun purchase(
        ticketingProductId: String,
        ticketId: String,
        fragment: Fragment,
        options: Map<String, Any?>,
        additionalOptions: Map<String, Any?>,
        paymentMethod: PaymentMethod,
    ): TicketingProductPurchaser.Result {
        // Inside the request step each option map entry becomes one Option in the map's iteration
        // order: mapOf("zone" to 2, "note" to null) gives Option("zone", 2) and Option("note",
        // null), and an empty map gives an empty list.
        return when (val result = purchaseAction.purchase(fragment, paymentMethod) { stripeKey ->
            val request = ApiPurchaseTicketingProductRequest(
                ticketId,
                options.map { (key, value) -> ApiPurchaseTicketingProductRequest.Option(key, value) },
                additionalOptions.map { (key, value) ->
                    ApiPurchaseTicketingProductRequest.Option(
                        key,
                        value
                    )
                },
                paymentMethod.toApi(),
                stripeKey,
            )
            rxSingle(Dispatchers.IO) {
                iokiService.purchaseTicketingProduct(ticketingProductId, request).performPurchase()
            }
        }.await()) {
            // Every outcome other than success becomes a Failure with user text, and a failure's
            // own text falls back to the generic message; an error emitted by the Single is thrown
            // by await() instead.
            PurchaseResult.ConnectivityError -> TicketingProductPurchaser.Result.Failure(
                UiText.fromStringRes(CommonStrings.ERROR_NETWORK)
            )
            PurchaseResult.Cancelled -> TicketingProductPurchaser.Result.Failure(
                UiText.fromStringRes(CommonStrings.purchaseNotCompleted)
            )
            is PurchaseResult.Failure -> TicketingProductPurchaser.Result.Failure(
                result.value ?: UiText.fromStringRes(CommonStrings.errorGeneric)
            )

            is PurchaseResult.Success -> TicketingProductPurchaser.Result.Success((result.value as ApiTicketingVoucherResponse).toVoucher())
        }
    }
}
