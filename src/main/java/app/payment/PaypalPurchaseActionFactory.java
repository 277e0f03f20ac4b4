/*
 * Dagger factory producing PaypalPurchaseAction from a provider of CreatePaypalClientTokenAction.
 */
package app.payment;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PaypalPurchaseActionFactory implements Factory<PaypalPurchaseAction> {

    private final Provider<CreatePaypalClientTokenAction> provider;

    public PaypalPurchaseActionFactory(Provider<CreatePaypalClientTokenAction> provider) {
        this.provider = provider;
    }

    public static PaypalPurchaseActionFactory of(Provider<CreatePaypalClientTokenAction> provider) {
        return new PaypalPurchaseActionFactory(provider);
    }

    public static PaypalPurchaseAction create(CreatePaypalClientTokenAction createTokenAction) {
        return new PaypalPurchaseAction(createTokenAction);
    }

    @Override
    public PaypalPurchaseAction get() {
        // The token action is resolved through the provider on each get, and a new purchase action
        // is created every time.
        return create(this.provider.get());
    }
}
