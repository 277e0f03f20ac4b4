/*
 * Models payment setup results and user actions on the payment method selector as one sealed
 * hierarchy, so a when over PaymentEvent can be exhaustive.
 */
package payment.event

import app.paymentmodel.PaymentMethod
import app.payment.PaymentSetupProvider
import app.text.UiText

sealed class PaymentEvent {
    data class PaymentSetupFailed(val userMessage: UiText?) : PaymentEvent()

    data class PaymentSetupLoaded(val paymentSetup: PaymentSetupProvider.PaymentSetup) : PaymentEvent()

    data object OnPaymentMethodSelectorClicked : PaymentEvent()

    data class OnPaymentMethodSelected(val paymentMethod: PaymentMethod) : PaymentEvent()
}
