/*
 * Request and response bodies for credit packages, personal discounts, promo codes, failed
 * payments, saved methods, PayPal tokens, balances, payments and invoices. Requests carry the
 * chosen method together with an optional payment token. Amounts in responses use ApiMoney, while
 * several requests use plain Ints.
 */
package com.dormeria.lib.api.models

import java.time.Instant
import java.time.LocalDate

/**
 * credits and price are plain Ints here, while the response uses ApiMoney for the price.
 */
data class ApiPurchasingCreditPackageRequest(val credits: Int, val price: Int, val paymentMethod: ApiPaymentMethod, val paymentToken: String?)
/**
 * validFrom is sent as a String, while ApiPersonalDiscountResponse returns it as an Instant.
 */
data class ApiPersonalDiscountPurchaseRequest(val typeId: String, val paymentMethod: ApiPaymentMethod, val paymentToken: String?, val validFrom: String)
data class ApiRedeemPromoCodeRequest(val code: String)

/**
 * paymentMethods is typed List<*>, so any element type compiles. The nested PaymentMethod has the
 * same two fields as ApiPaymentMethod but in swapped order.
 */
data class ApiFailedPaymentRequest(val requestCode: Int, val paymentMethods: List<*>, val paymentMethod: PaymentMethod, val paymentToken: String?) {
    data class PaymentMethod(val paymentMethodType: String, val id: String)
}

/** A saved method: cards with a label and expiry, PayPal with an e-mail, SEPA with its mandate. */
data class ApiPaymentMethodResponse(
    val id: String,
    val paymentMethodType: String,
    val label: String,
    val expiry: String? = null,
    val email: String? = null,
    val mandateUrl: String? = null,
    val threeDSecure: Boolean = false,
)

data class ApiPaypalClientTokenResponse(val clientToken: String)
data class ApiCreditBalanceResponse(val credits: Int, val serviceCredit: ApiMoney)
data class ApiCreditPackageResponse(val credits: Int, val price: ApiMoney)
data class ApiPaymentResponse(val id: String, val description: String, val amount: ApiMoney, val createdAt: Instant)
data class ApiInvoiceResponse(val id: String, val paymentId: String, val amount: ApiMoney, val url: String)
/**
 * Lists the rides that share one pending amount.
 */
data class ApiPendingPaymentsResponse(val amount: ApiMoney, val rides: List<ApiRideResponse>)

/**
 * A failed payment resolves to exactly one of two outcomes: a recovery flow, or a Stripe intent
 * with a secret and an account.
 */
sealed class ApiFailedPaymentResponse {
    data object PaymentRecovery : ApiFailedPaymentResponse()
    data class StripeIntent(val clientSecret: String, val accountId: String) : ApiFailedPaymentResponse()
}

data class ApiPersonalDiscountTypeResponse(
    val id: String,
    val title: String,
    val description: String,
    val price: ApiMoney,
    val validFrom: LocalDate? = null,
    val validityType: ValidityType,
) {
    /**
     * The two ways a discount's validity can be defined. validFrom may be null, whichever type
     * applies.
     */
    enum class ValidityType { RELATIVE_TO_CREATION, FIXED }
}

data class ApiPersonalDiscountResponse(val id: String, val typeId: String, val title: String, val validFrom: Instant, val validUntil: Instant)
