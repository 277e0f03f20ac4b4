/*
 * Supplies the credits store and the relay that carries its side effects.
 */
package app.ride.di

import app.coroutine.LoadInitialCreditDataAction
import app.payment.CreditPackagePurchaser
import app.payment.PaymentSettings
import app.store.Store
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class CreditsModule {
    /**
     * The relay is handed over only as its accept function, so the store can push effects but
     * cannot subscribe to them.
     */
    fun provideCreditsStore(
        purchaseServiceCreditsAction: CreditPackagePurchaser,
        loadInitialCreditDataAction: LoadInitialCreditDataAction,
        getAddPaymentMethodScreenAction: PaymentSettings,
        sideEffectSubject: Relay<Any>
    ): Store<CreditsState, Any> =
        CreditsStoreFactory.create(
            purchaseServiceCreditsAction,
            loadInitialCreditDataAction,
            getAddPaymentMethodScreenAction,
            sideEffectSubject::accept
        )

    /**
     * toSerialized delivers concurrent accept calls to subscribers one at a time.
     */
    fun provideSideEffectSubject(): Relay<Any> =
        PublishRelay.create<Any>().toSerialized()
}
