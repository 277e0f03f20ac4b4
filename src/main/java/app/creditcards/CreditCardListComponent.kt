package app.creditcards

import app.payment.PaymentMethodLookup
import app.payment.Supplier0

class CreditCardListComponent {
    /**
     * Each call returns a new result built from both actions.
     */
    fun create(streamPaymentMethodsAction: Supplier0, removePaymentMethodAction: PaymentMethodLookup): PersonalDiscountViewModel {
        return CreditCardListLoadResult(streamPaymentMethodsAction, removePaymentMethodAction)
    }
}
