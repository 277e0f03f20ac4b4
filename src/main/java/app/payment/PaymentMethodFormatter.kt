/*
 * Turns a PaymentMethod into display text. Named and token methods show their own strings, while
 * PayPal, cash and voucher map to fixed resources. A card shows its masked number unchanged, or in
 * the DETAILED style fills a resource with the number's two parts and a two-digit month and year.
 */
package app.payment

import app.paymentmodel.PaymentMethod
import app.resources.PaymentStrings
import app.strings.CommonStrings
import app.text.UiText

class PaymentMethodFormatter : FormatPaymentMethodAction {

    override fun formatPaymentMethod(paymentMethod: PaymentMethod, formatStyle: FormatPaymentMethodAction.FormatStyle): UiText {
        return when (paymentMethod) {
            is PaymentMethod.Named -> UiText.toUiText(paymentMethod.name)
            is PaymentMethod.Token -> UiText.toUiText(paymentMethod.label)
            is PaymentMethod.PaypalPayment -> UiText.resource(CommonStrings.PAYPAL)
            PaymentMethod.Cash -> UiText.resource(CommonStrings.CASH)
            PaymentMethod.Voucher -> UiText.resource(CommonStrings.VOUCHER)
            is PaymentMethod.Card -> if (formatStyle == FormatPaymentMethodAction.FormatStyle.DETAILED) formatDetailedCard(paymentMethod) else UiText.toUiText(paymentMethod.maskedNumber)
        }
    }

    private fun formatDetailedCard(paymentCard: PaymentMethod.Card): UiText {
        // Removes parentheses and splits at each asterisk, so "(VISA)*4242" gives ["VISA",
        // "4242"]. A number with no asterisk yields one part, and the second argument then falls
        // back to empty.
        val maskedNumber = paymentCard.maskedNumber.replace("(", "").replace(")", "").split("*")
        return UiText.resource(
            PaymentStrings.CARD_FORMAT,
            maskedNumber[0].trim(),
            if (maskedNumber.size > 1) maskedNumber[1].trim() else "",
            paymentCard.expiry.monthValue.twoDigits(),
            paymentCard.expiry.year.rem(100).twoDigits()
        )
    }

    /**
     * Left-pads values below ten with one zero: month 7 gives "07", and year 2031 after rem 100
     * gives "31".
     */
    private fun Int.twoDigits() = (if (this < 10) "0" else "") + this
}
