package app.payment.model

/** What the user is about to pay for, e.g. "credits" or "personal_discount". */
data class PaymentSetupRequest(val purpose: String)
