/*
 * Renews a voucher through the shared PurchaseAction flow and turns the resulting PurchaseResult
 * into an ApiResponse carrying a Voucher.
 */
package app.payment

import androidx.fragment.app.Fragment
import app.paymentdata.toApi
import app.paymentmodel.PaymentMethod
import app.error.ApiErrorResponse
import app.result.successResponse
import app.service.ApiService
import com.dormeria.lib.api.models.ApiRenewTicketingVoucherRequest
import com.dormeria.lib.api.models.ApiTicketingVoucherResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle

class RenewVoucherAction(
    private val purchaseAction: PurchaseAction,
    private val iokiService: ApiService,
) : VoucherRenewer {
    override suspend fun renew(voucherId: String, fragment: Fragment, paymentMethod: PaymentMethod): ApiResponse<Voucher> {
        // await() suspends until the purchase Single emits; an error from it is thrown out of
        // renew, not mapped to a response.
        return when (val result = purchaseAction.purchase(fragment, paymentMethod) { stripeKey ->
            val request = ApiRenewTicketingVoucherRequest(
                paymentMethod.toApi(),
                stripeKey,
            )
            rxSingle(Dispatchers.IO) {
                iokiService.renewTicketingVoucher(voucherId, request).performPurchase()
            }
        }.await()) {
            // Each outcome is mapped here: a Failure with no UiText falls back to the generic
            // error, and a Success value must be an ApiTicketingVoucherResponse, since any other
            // type makes the cast throw ClassCastException.
            PurchaseResult.Cancelled -> ApiErrorResponse.emptyResult()
            PurchaseResult.ConnectivityError -> ApiErrorResponse.Network
            is PurchaseResult.Failure -> result.value?.let { ApiErrorResponse.fromUiText(it) } ?: ApiErrorResponse.genericError()
            is PurchaseResult.Success -> (result.value as ApiTicketingVoucherResponse).toVoucher().successResponse()
        }
    }
}
