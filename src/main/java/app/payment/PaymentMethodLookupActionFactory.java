package app.payment;

import app.payment.methods.PaymentMethodRepository;

public final class PaymentMethodLookupActionFactory implements Bc.e {
    private final gd.a_2 repositoryProvider;

    public PaymentMethodLookupActionFactory(gd.a_2 repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static PaymentMethodLookupActionFactory of(gd.a_2 repositoryProvider) {
        return new PaymentMethodLookupActionFactory(repositoryProvider);
    }

    public static PaymentMethodLookupAction create(PaymentMethodRepository paymentMethodRepository) {
        return new PaymentMethodLookupAction(paymentMethodRepository);
    }

    @Override
    public PaymentMethodLookupAction get() {
        // Builds a new lookup action on each call. A provider value that is not a
        // PaymentMethodRepository throws ClassCastException.
        return create((PaymentMethodRepository) this.repositoryProvider.get());
    }
}
