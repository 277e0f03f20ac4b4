package app.ride.di

import app.coroutine.LoadInitialCreditDataAction
import app.payment.AddPaymentMethodScreenAction
import app.payment.CreditPackagePurchaser
import app.store.PaypalFlowStore
import ed.b_2
import ed.d

class CreditsModule {
    fun provideCreditsStore(
        purchaseServiceCreditsAction: CreditPackagePurchaser,
        loadInitialCreditDataAction: LoadInitialCreditDataAction,
        getAddPaymentMethodScreenAction: AddPaymentMethodScreenAction,
        sideEffectSubject: d
    ): PaypalFlowStore =
        BookingSeriesDetailViewModelFactory.create(
            purchaseServiceCreditsAction,
            loadInitialCreditDataAction,
            getAddPaymentMethodScreenAction,
            sideEffectSubject::d
        )

    /**
     * Each call makes a new instance, so the store and its observers must share one.
     */
    fun provideSideEffectSubject(): d =
        b_2.D0()
}
