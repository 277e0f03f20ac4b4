/*
 * Models the kinds of saved payment method as a sealed class, each with an id and a server type
 * string.
 */
package app.paymentmodel

import java.time.YearMonth

/** A way to pay the user has saved; [type] is the server's name for its kind. */
sealed class PaymentMethod {
    abstract val id: String
    abstract val type: String

    data class Named(override val id: String, val name: String, override val type: String) : PaymentMethod()

    data class Token(override val id: String, val label: String, override val type: String) : PaymentMethod()

    data class PaypalPayment(override val id: String) : PaymentMethod() {
        override val type get() = PAYPAL
    }

    /**
     * Cash and Voucher have fixed ids equal to their type, so there is one of each.
     */
    data object Cash : PaymentMethod() {
        override val id get() = "cash"
        override val type get() = "cash"
    }

    data object Voucher : PaymentMethod() {
        override val id get() = "voucher"
        override val type get() = "voucher"
    }

    data class Card(override val id: String, val maskedNumber: String, val expiry: YearMonth) : PaymentMethod() {
        override val type get() = CARD
    }

    /**
     * These strings must match the server's type names, because toPaymentMethod compares against
     * them to choose the subclass.
     */
    companion object {
        const val CARD = "card"
        const val PAYPAL = "paypal"
        const val SEPA = "sepa_debit"
    }
}
