package app.payment;

import app.service.ApiService;

public final class TipCreateActionFactory implements Bc.e {

    private final gd.a_2 apiServiceProvider;

    private final gd.a_2 purchaseActionProvider;

    public TipCreateActionFactory(gd.a_2 apiServiceProvider, gd.a_2 purchaseActionProvider) {
        this.apiServiceProvider = apiServiceProvider;
        this.purchaseActionProvider = purchaseActionProvider;
    }

    public static TipCreateActionFactory of(gd.a_2 apiServiceProvider, gd.a_2 purchaseActionProvider) {
        return new TipCreateActionFactory(apiServiceProvider, purchaseActionProvider);
    }

    public static TipCreateAction create(
            ApiService apiService,
            PurchaseAction purchaseAction
    ) {
        return new TipCreateAction(apiService, purchaseAction);
    }

    @Override
    public TipCreateAction get() {
        // Both providers are queried on every call, apiService first. Each result is cast, so a
        // provider of the wrong type throws ClassCastException, and nothing is cached here.
        return create(
                (ApiService) this.apiServiceProvider.get(),
                (PurchaseAction) this.purchaseActionProvider.get()
        );
    }
}
