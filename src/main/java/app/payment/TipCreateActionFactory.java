/*
 * Dagger factory for TipCreateAction, which needs an ApiService and a PurchaseAction. Each
 * dependency comes from its own provider when get runs. The static create builds the action from
 * already resolved instances.
 */
package app.payment;

import app.service.ApiService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class TipCreateActionFactory implements Factory<TipCreateAction> {

    private final Provider<ApiService> apiServiceProvider;

    private final Provider<PurchaseAction> purchaseActionProvider;

    public TipCreateActionFactory(Provider<ApiService> apiServiceProvider, Provider<PurchaseAction> purchaseActionProvider) {
        this.apiServiceProvider = apiServiceProvider;
        this.purchaseActionProvider = purchaseActionProvider;
    }

    public static TipCreateActionFactory of(Provider<ApiService> apiServiceProvider, Provider<PurchaseAction> purchaseActionProvider) {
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
        // Both providers are queried on every get, in argument order: the API service first, then
        // the purchase action. A new action is returned each time.
        return create(
                this.apiServiceProvider.get(),
                this.purchaseActionProvider.get()
        );
    }
}
