package app.creditcards

import app.payment.PaymentMethodLookup
import app.payment.StreamPaymentMethodsAction

class CreditCardListComponent {
    /**
     * Each call returns a new result built from both actions.
     */
    fun create(streamPaymentMethodsAction: StreamPaymentMethodsAction, removePaymentMethodAction: PaymentMethodLookup): PersonalDiscountViewModel {
        return CreditCardListLoadResult(streamPaymentMethodsAction, removePaymentMethodAction)
    }
}
