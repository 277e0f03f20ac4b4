package verification

import destination.PhoneVerification

/** The route to entering the code sent to a phone number, for the login or a changed number. */
object PhoneVerificationDirections {
    enum class Reason { LOGIN, PHONENUMBER_UPDATE }

    fun create(phoneNumber: String, reason: Reason) = PhoneVerification(phoneNumber, reason)
}
