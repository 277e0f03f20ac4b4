/*
 * Dagger factory that builds a PaymentMethodLookupAction from a repository. The get method
 * resolves the repository through the held provider. The static create lets code that already has
 * a repository build the action directly.
 */
package app.payment;

import app.paymentdata.PaymentMethodRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PaymentMethodLookupActionFactory implements Factory<PaymentMethodLookupAction> {
    private final Provider<PaymentMethodRepository> repositoryProvider;

    public PaymentMethodLookupActionFactory(Provider<PaymentMethodRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static PaymentMethodLookupActionFactory of(Provider<PaymentMethodRepository> repositoryProvider) {
        return new PaymentMethodLookupActionFactory(repositoryProvider);
    }

    public static PaymentMethodLookupAction create(PaymentMethodRepository paymentMethodRepository) {
        return new PaymentMethodLookupAction(paymentMethodRepository);
    }

    @Override
    public PaymentMethodLookupAction get() {
        // The provider is queried on every get, and a new action is constructed each time. Whether
        // the repository is shared depends on how it is bound.
        return create(this.repositoryProvider.get());
    }
}
