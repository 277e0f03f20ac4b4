/*
 * Static factory step that asks a CreditsModule to build the presenter Store and rejects a null
 * result.
 */
package app.ride.di;

import app.coroutine.LoadInitialCreditDataAction;
import app.payment.CreditPackagePurchaser;
import app.payment.PaymentSettings;

import app.store.Store;

import com.jakewharton.rxrelay2.Relay;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class PresenterFactory implements Factory<Store> {

    public static Store createPresenter(
            CreditsModule componentFactory,
            CreditPackagePurchaser currencyRepository,
            LoadInitialCreditDataAction dispatcherProvider,
            PaymentSettings paymentSettings,
            Relay<Object> screenSideEffects) {
        // The arguments pass through in order to provideCreditsStore. checkNotNullFromProvides
        // throws NullPointerException if the module returns null, so this method never returns
        // null.
        return Preconditions.checkNotNullFromProvides(
                componentFactory.provideCreditsStore(
                        currencyRepository,
                        dispatcherProvider,
                        paymentSettings,
                        screenSideEffects
                )
        );
    }
}
