package app.payment;

import app.payment.methods.PaymentMethodRepository;

public final class PaymentMethodStreamActionFactory implements Bc.e {

    private final gd.a_2 repositoryProvider;

    public PaymentMethodStreamActionFactory(gd.a_2 repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static PaymentMethodStreamActionFactory of(gd.a_2 repositoryProvider) {
        return new PaymentMethodStreamActionFactory(repositoryProvider);
    }

    public static PaymentMethodStreamAction create(PaymentMethodRepository paymentMethodRepository) {
        return new PaymentMethodStreamAction(paymentMethodRepository);
    }

    @Override
    public PaymentMethodStreamAction get() {
        // Builds a new stream action on each call. A provider value that is not a
        // PaymentMethodRepository throws ClassCastException.
        return create((PaymentMethodRepository) this.repositoryProvider.get());
    }
}
