package com.dormeria.lib.api.models

import java.time.Instant

data class ApiPurchaseTicketingProductRequest(
    val ticketId: String,
    val options: List<Option>,
    val additionalOptions: List<Option>,
    val paymentMethod: ApiPaymentMethod,
    val paymentToken: String?,
) {
    data class Option(val key: String, val value: Any?)
}

data class ApiRenewTicketingVoucherRequest(val paymentMethod: ApiPaymentMethod, val paymentToken: String?)

/** type: boolean, integer, number, string, date, datetime or dropdown; constraint: none, birthday or future. */
data class ApiTicketingOption(
    val id: String,
    val label: String,
    val type: String,
    val required: Boolean = false,
    val constraint: String? = null,
    val items: List<Item> = emptyList(),
) {
    data class Item(val id: String, val label: String)
}

data class ApiTicketingProductResponse(
    val id: String,
    val title: String,
    val description: String,
    val price: ApiMoney,
    val purchaseOptions: List<ApiTicketingOption> = emptyList(),
    val redemptionOptions: List<ApiTicketingOption> = emptyList(),
)

/** state: "active", "expired" or "cancelled". */
data class ApiTicketingVoucherResponse(
    val id: String,
    val productId: String,
    val title: String,
    val subtitle: String? = null,
    val details: String? = null,
    val label: String? = null,
    val ticketUrl: String,
    val state: String,
    val validFrom: Instant,
    val validUntil: Instant,
    val renewable: Boolean = true,
    /** The ride the ticket was bought for from its status. */
    val rideId: String? = null,
)
