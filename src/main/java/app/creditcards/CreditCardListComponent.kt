/*
 * Builds a CreditCardListViewModelImpl from the payment-method stream and lookup actions, passing
 * both through unchanged and keeping no state.
 */
package app.creditcards

import app.payment.PaymentMethodLookup
import app.payment.StreamPaymentMethodsAction

class CreditCardListComponent {
    fun create(streamPaymentMethodsAction: StreamPaymentMethodsAction, lookupPaymentMethodAction: PaymentMethodLookup): CreditCardListViewModel {
        return CreditCardListViewModelImpl(streamPaymentMethodsAction, lookupPaymentMethodAction)
    }
}
