/*
 * Dagger factory that turns a PaymentMethodRepository provider into PaymentMethodStreamAction
 * instances. The static of wraps a provider. The static create builds one action from an already
 * resolved repository.
 */
package app.payment;

import app.paymentdata.PaymentMethodRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PaymentMethodStreamActionFactory implements Factory<PaymentMethodStreamAction> {

    private final Provider<PaymentMethodRepository> repositoryProvider;

    public PaymentMethodStreamActionFactory(Provider<PaymentMethodRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static PaymentMethodStreamActionFactory of(Provider<PaymentMethodRepository> repositoryProvider) {
        return new PaymentMethodStreamActionFactory(repositoryProvider);
    }

    public static PaymentMethodStreamAction create(PaymentMethodRepository paymentMethodRepository) {
        return new PaymentMethodStreamAction(paymentMethodRepository);
    }

    @Override
    public PaymentMethodStreamAction get() {
        // Each get pulls the repository from the provider and constructs a new action, so nothing
        // is cached here.
        return create(this.repositoryProvider.get());
    }
}
