/*
 * Models the edit screen as Init, an editable NotVerified form, or one of two verifying states,
 * along with query helpers that the UI calls. Only NotVerified carries the hint and the invalid
 * flag, so every other state answers those helpers with an empty hint or false.
 */
package app.edit.phonenumber

import app.captcha.Captcha

sealed class PhoneNumberState
{
    data object Init : PhoneNumberState()

    data class NotVerified(
        private val phoneNumber: String = "",
        val phoneNumberHint: String,
        private val isPhoneNumberInvalid: Boolean = false
    ) : PhoneNumberState()
    {
        fun isInvalid() = isPhoneNumberInvalid
    }

    data class Verifying(
        private val phoneNumber: String,
        private val phoneNumberHint: String,
        private val captcha: Captcha?
    ) : PhoneNumberState()

    data class VerifyingCaptcha(
        val phoneNumber: String,
        val phoneNumberHint: String,
        val registeredNumber: String,
        val captcha: Captcha
    ) : PhoneNumberState()

    fun isNotVerified() = this is NotVerified

    fun getPhoneNumberHintOrEmpty() = (this as? NotVerified)?.phoneNumberHint ?: ""

    fun isVerificationStarted() = this !is NotVerified

    // True only in NotVerified, for a non-blank input that differs from the hint. For example,
    // with the hint "555", both "555" and "  " give false and "556" gives true.
    fun isNewPhoneNumber(newPhoneNumber: String): Boolean
    {
        return this is NotVerified
                && !newPhoneNumber.isBlank()
                && newPhoneNumber != phoneNumberHint
    }

    fun isPhoneNumberInvalid() = (this as? NotVerified)?.isInvalid() ?: false
}
