package app.ride.di;

import app.coroutine.DispatcherProvider;
import app.payment.CreditPackagePurchaser;
import app.payment.PaymentSettings;

import inject.Preconditions;
import inject.ServiceInjector;

import relay.SerializedRelay;

import store.PaypalFlowStore;

public abstract class PresenterFactory implements ServiceInjector{

    /**
     * Delegates to CreditsModule. checkNotNullFromProvides makes a null store fail here instead of
     * at first use.
     */
    public static PaypalFlowStore createPresenter(
            CreditsModule componentFactory,
            CreditPackagePurchaser currencyRepository,
            DispatcherProvider dispatcherProvider,
            PaymentSettings paymentSettings,
            SerializedRelay screenSideEffects) {
        return (PaypalFlowStore) Preconditions.checkNotNullFromProvides(
                componentFactory.provideCreditsStore(
                        currencyRepository,
                        dispatcherProvider,
                        paymentSettings,
                        screenSideEffects
                )
        );
    }
}
