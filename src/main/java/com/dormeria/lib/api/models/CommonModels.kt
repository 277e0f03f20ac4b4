package com.dormeria.lib.api.models

import java.time.Instant

/** Body of an error answer; [captcha] comes with a "captcha_required" error. */
data class ApiErrorBody(val errors: List<ApiError> = emptyList(), val captcha: ApiCaptcha? = null) {
    data class ApiError(val code: String, val message: String = "")
}

/** An amount in minor units (cents) of an ISO 4217 currency. */
data class ApiMoney(val amount: Int, val currency: String = "EUR")

data class ApiAddress(
    val name: String = "",
    val street: String = "",
    val houseNumber: String = "",
    val postalCode: String = "",
    val city: String = "",
)

/** A point on the map; in answers also its name, time and station. */
data class ApiStop(
    val latitude: Double,
    val longitude: Double,
    val name: String = "",
    val time: Instant? = null,
    val stationId: String? = null,
)

data class ApiPaymentMethod(val id: String, val paymentMethodType: String)

data class ApiProduct(
    val id: String,
    val name: String,
    val stationBased: Boolean = false,
    val rideTypes: List<String> = emptyList(),
    val passengerTypes: List<String> = emptyList(),
    /** Terms of this product that must be accepted before booking it. */
    val termsUrl: String? = null,
    /** Consent to the e-ticket the product issues, asked before booking it. */
    val eTicketConsent: String? = null,
)
