package app.payment;

public final class PaypalPurchaseActionFactory implements Bc.e {

    private final gd.a_2 provider;

    public PaypalPurchaseActionFactory(gd.a_2 provider) {
        this.provider = provider;
    }

    public static PaypalPurchaseActionFactory of(gd.a_2 provider) {
        return new PaypalPurchaseActionFactory(provider);
    }

    /**
     * Static, so callers can build the action without a factory instance.
     */
    public static PaypalPurchaseAction create(CreatePaypalClientTokenAction createTokenAction) {
        return new PaypalPurchaseAction(createTokenAction);
    }

    @Override
    public PaypalPurchaseAction get() {
        // Builds a new PaypalPurchaseAction on every call; a provider value of the wrong type
        // throws ClassCastException.
        return create((CreatePaypalClientTokenAction) this.provider.get());
    }
}
