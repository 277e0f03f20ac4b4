package login.phonenumber

import app.captcha.Captcha

/**
 * States of the phone number login flow.
 */
internal interface PhoneNumberState {

    /**
     * Carried by every state so the typed number survives each transition.
     */
    val number: String

    /**
     * Waiting for input. Each URL is null when it is not available.
     */
    data class Idle(
        override val number: String,
        val privacyPolicyUrl: String?,
        val termsOfServiceUrl: String?,
        val imprintUrl: String?,
    ) : PhoneNumberState

    /**
     * Shown while the login URLs are being loaded.
     */
    data class LoadingUrls(
        override val number: String,
        val pendingAction: (() -> Unit)?,
    ) : PhoneNumberState

    /**
     * Shown while the entered phone number is being sent.
     */
    data class SendingNumber(
        override val number: String,
        val privacyPolicyUrl: String?,
        val termsOfServiceUrl: String?,
        val imprintUrl: String?,
    ) : PhoneNumberState

    /**
     * Shown when a captcha has to be solved.
     */
    data class VerifyingCaptcha(
        override val number: String,
        val registeredNumber: String,
        val privacyPolicyUrl: String?,
        val termsOfServiceUrl: String?,
        val imprintUrl: String?,
        val captcha: Captcha,
    ) : PhoneNumberState
}
