/*
 * Request and response bodies for phone login, captcha and client challenges, sign-up, profile
 * updates, device registration and account settings. Every class is an immutable data class, so
 * equality compares field values. Defaults let callers leave out optional fields when building a
 * request in Kotlin.
 */
package com.dormeria.lib.api.models

import java.time.Instant

data class ApiUpdatePhoneNumberRequest(val phoneNumber: String)
data class ApiRequestTokenRequest(val phoneNumber: String)
/**
 * Carries both the phone number and the code, so the server can match the code to that number.
 */
data class ApiPhoneVerificationRequest(val phoneNumber: String, val code: String)
data class ApiCaptchaRequest(val solution: String)
data class ApiClientChallengeRequest(val solution: String)
/**
 * All three fields default to null, so a caller can set any subset of them.
 */
data class ApiUpdateUserRequest(val firstName: String? = null, val lastName: String? = null, val email: String? = null)
data class ApiSignUpRequest(val firstName: String, val lastName: String, val email: String, val phoneNumber: String, val termsAccepted: Boolean)
/**
 * The platform is fixed to "android" unless a caller passes another value.
 */
data class ApiDeviceRequest(val token: String, val platform: String = "android")
data class ApiUserFlagsRequest(val currentTermsAccepted: Boolean)

/**
 * passengerOption is the only optional field, and the address and birth date are plain strings.
 */
data class ApiSelvaTecAccountRequest(
    val firstName: String,
    val lastName: String,
    val email: String,
    val street: String,
    val city: String,
    val zipCode: String,
    val birthDate: String,
    val passengerOption: String? = null,
)

/** A captcha to solve: its id and the image as a base64 PNG. */
data class ApiCaptcha(val id: String, val image: String)

/**
 * payAccount reuses the request type for the pay account data the response returns.
 */
data class ApiUserResponse(
    val id: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val phoneNumber: String,
    val emailRequired: Boolean = false,
    val pendingPhoneNumber: String? = null,
    val payAccount: ApiSelvaTecAccountRequest? = null,
)

/**
 * expiresAt is an Instant, so comparing it with the current time needs no time zone.
 */
data class ApiSessionResponse(val userId: String, val token: String, val expiresAt: Instant)
data class ApiUserFlagsResponse(val currentTermsAccepted: Boolean)

/**
 * When built in Kotlin without them, the four drawer flags below default to true, so every section
 * is offered.
 */
data class ApiAccountSettingsResponse(
    val products: List<ApiProduct>,
    val availableChannels: List<String>,
    val selectedChannels: List<String>,
    val canDeleteAccount: Boolean,
    val fares: List<ApiPersonalDiscountResponse>,
    // Which parts of the app the user's account offers (the drawer shows their items).
    val paymentEnabled: Boolean = true,
    val promosEnabled: Boolean = true,
    val supportEnabled: Boolean = true,
    val ticketsEnabled: Boolean = true,
)
