// Stands in for the backend server's ticketing calls: the ticket products and the user's vouchers
// in ServerState (buy, cancel, renew, look up); buying and renewing ask the billing stand-in.
package server

import app.model.TicketingVoucherRef
import app.service.ApiResult
import app.service.ApiResult.Success
import app.service.TicketingApi
import com.dormeria.lib.api.models.*
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset

class TicketingServer(private val s: ServerState) : TicketingApi {

    /** An active voucher past its end reads as expired. */
    private fun live(voucher: ApiTicketingVoucherResponse) =
        if (voucher.state == "active" && voucher.validUntil < s.now) voucher.copy(state = "expired") else voucher

    private fun paged(vouchers: List<ApiTicketingVoucherResponse>, page: Int) =
        Success(vouchers.map(::live).drop((page - 1).coerceAtLeast(0) * PAGE_SIZE).take(PAGE_SIZE))

    private fun parseTime(text: String): Instant? = runCatching { Instant.parse(text) }
        .recoverCatching { LocalDateTime.parse(text).toInstant(ZoneOffset.UTC) }
        .recoverCatching { LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant() }
        .getOrNull()

    override suspend fun purchaseTicketingProduct(productId: String, apiPurchaseTicketingProductRequest: ApiPurchaseTicketingProductRequest): ApiResult<ApiTicketingVoucherResponse> {
        val request = apiPurchaseTicketingProductRequest
        val product = s.ticketProducts.find { it.id == productId } ?: return s.notFound("ticket product")
        val given = (request.options + request.additionalOptions)
            .filter { it.value != null && it.value.toString().isNotBlank() }
            .associate { it.key to it.value.toString() }
        val missing = (product.purchaseOptions + product.redemptionOptions).firstOrNull { it.required && it.id !in given }
        if (missing != null) return s.error(422, "missing_option", "${missing.label} is required")
        val validFrom = product.purchaseOptions.filter { it.type == "date" || it.type == "datetime" }
            .firstNotNullOfOrNull { option -> given[option.id]?.let(::parseTime) } ?: s.now
        val details = product.purchaseOptions.filter { it.id in given }.joinToString("\n") { option ->
            val value = given.getValue(option.id)
            "${option.label}: ${option.items.find { it.id == value }?.label ?: value}"
        }
        return s.charge(product.price, product.title) {
            // a ticket bought from a ride's status names that ride
            s.voucher(product.id, product.title, details.ifBlank { null }, validFrom, "active").copy(rideId = request.ticketId.takeIf { it in s.rides })
                .also { s.vouchers.add(0, it) }
        }
    }

    override suspend fun fetchTicketingProducts(id: String?): ApiResult<List<ApiTicketingProductResponse>> {
        if (!id.isNullOrBlank() && id !in s.rides) return s.notFound("ride")
        return Success(s.ticketProducts)
    }

    override suspend fun fetchTicketingVoucher(page: Int): ApiResult<List<ApiTicketingVoucherResponse>> = paged(s.vouchers, page)

    override suspend fun cancelTicketingVoucher(voucherId: String): ApiResult<ApiTicketingVoucherResponse> {
        val index = s.vouchers.indexOfFirst { it.id == voucherId }
        if (index < 0) return s.notFound("voucher")
        if (live(s.vouchers[index]).state != "active") return s.error(422, "voucher_not_cancellable", "Only active tickets can be cancelled")
        s.vouchers[index] = s.vouchers[index].copy(state = "cancelled", renewable = false)
        return Success(s.vouchers[index])
    }

    override suspend fun renewTicketingVoucher(voucherId: String, apiRenewTicketingVoucherRequest: ApiRenewTicketingVoucherRequest): ApiResult<ApiTicketingVoucherResponse> {
        val voucher = s.vouchers.find { it.id == voucherId } ?: return s.notFound("voucher")
        if (!voucher.renewable || voucher.state == "cancelled") return s.error(422, "voucher_not_renewable", "This ticket can't be renewed")
        val product = s.ticketProducts.find { it.id == voucher.productId } ?: return s.notFound("ticket product")
        return s.charge(product.price, "${product.title} renewal") {
            val renewed = voucher.copy(state = "active", validUntil = maxOf(voucher.validUntil, s.now).plus(Duration.ofDays(1)))
            s.vouchers[s.vouchers.indexOf(voucher)] = renewed
            renewed
        }
    }

    override suspend fun fetchTicketingVoucherById(id: Int): ApiResult<ApiTicketingVoucherResponse> =
        s.vouchers.find { it.id == id.toString() }?.let { Success(live(it)) } ?: s.notFound("voucher")

    /** The vouchers in the state [ticketingVoucherRef] names, of product or voucher [id] (blank: all). */
    override suspend fun validateTicketingVoucher(ticketingVoucherRef: TicketingVoucherRef, id: String, page: Int): ApiResult<List<ApiTicketingVoucherResponse>> =
        paged(s.vouchers.map(::live).filter { voucher ->
            voucher.state == ticketingVoucherRef.name.lowercase() && (id.isBlank() || voucher.productId == id || voucher.id == id)
        }, page)

    private companion object {
        const val PAGE_SIZE = 20
    }
}
