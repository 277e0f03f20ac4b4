package verification

/** The route to entering the code sent to a phone number; no screen in the program takes it. */
object PhoneVerificationDirections {
    enum class Reason { PHONENUMBER_UPDATE }

    data class Route(val phoneNumber: String, val reason: Reason)

    fun create(phoneNumber: String, reason: Reason) = Route(phoneNumber, reason)
}
