/*
 * Declares the suspending server calls for ticketing: listing products and buying one, then
 * listing, fetching, cancelling, renewing and validating the vouchers bought. Each call wraps its
 * decoded answer in ApiResult, as the ride calls do.
 */
package app.service

import com.dormeria.lib.api.models.ApiPurchaseTicketingProductRequest
import com.dormeria.lib.api.models.ApiRenewTicketingVoucherRequest
import com.dormeria.lib.api.models.ApiTicketingProductResponse
import com.dormeria.lib.api.models.ApiTicketingVoucherResponse

import app.model.TicketingVoucherRef

interface TicketingApi {
    suspend fun purchaseTicketingProduct(productId: String, apiPurchaseTicketingProductRequest: ApiPurchaseTicketingProductRequest): ApiResult<ApiTicketingVoucherResponse>

    suspend fun fetchTicketingProducts(id: String?): ApiResult<List<ApiTicketingProductResponse>>

    suspend fun fetchTicketingVoucher(page: Int): ApiResult<List<ApiTicketingVoucherResponse>>

    suspend fun cancelTicketingVoucher(voucherId: String): ApiResult<ApiTicketingVoucherResponse>

    suspend fun renewTicketingVoucher(voucherId: String, apiRenewTicketingVoucherRequest: ApiRenewTicketingVoucherRequest): ApiResult<ApiTicketingVoucherResponse>

    suspend fun fetchTicketingVoucherById(id: Int): ApiResult<ApiTicketingVoucherResponse>

    /**
     * ticketingVoucherRef selects vouchers by state (ACTIVE, EXPIRED or CANCELLED), and page
     * selects one page of the result.
     */
    suspend fun validateTicketingVoucher(ticketingVoucherRef: TicketingVoucherRef, id: String, page: Int): ApiResult<List<ApiTicketingVoucherResponse>>
}
