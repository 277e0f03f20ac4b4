/*
 * Maps a PayPal flow store's state stream into the streams the fragment observes, and passes
 * HostActivity events into the store. The store starts from the last saved state or, when there is
 * none, from Error(null). Every Parcelable state it emits is written back through setSavedState.
 * Loading, error visibility, cancel position and main text are each mapped from store.state.
 * completion ends at the first Finished state.
 */
package app.paypal.ui

import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import app.payment.AddPaypalPaymentMethodAction
import app.payment.BrowserSwitcher
import app.payment.CreatePaypalClientTokenAction
import app.payment.StartPaypalFlowAction
import app.store.Store
import io.reactivex.Completable
import io.reactivex.Observable
import app.text.UiText as TextRef

/**
 * Takes saved-state access as plain lambdas, so it can be built without a SavedStateHandle.
 */
class AddPaypalPaymentViewModel constructor(
    createPaypalClientTokenAction: CreatePaypalClientTokenAction,
    startPaypalFlowAction: StartPaypalFlowAction,
    completePaypalFlowAction: BrowserSwitcher,
    addPaypalPaymentMethodAction: AddPaypalPaymentMethodAction,
    getSavedState : () -> PaypalFlowState?,
    setSavedState: (PaypalFlowState) -> Unit
): AddPaypalPaymentViewModelBase() {

    /**
     * Adapts a SavedStateHandle by reading and writing the key "state"; a missing entry reads as
     * null.
     */
    constructor(
        createPaypalClientTokenAction: CreatePaypalClientTokenAction,
        startPaypalFlowAction: StartPaypalFlowAction,
        completePaypalFlowAction: BrowserSwitcher,
        addPaypalPaymentMethodAction: AddPaypalPaymentMethodAction,
        savedStateHandle: SavedStateHandle
    ) : this(
        createPaypalClientTokenAction,
        startPaypalFlowAction,
        completePaypalFlowAction,
        addPaypalPaymentMethodAction,
        getSavedState = { savedStateHandle["state"] }, setSavedState = { savedStateHandle["state"] = it },
    )

    /**
     * With no saved state it starts at Error(null). That gives errorVisible false because the text
     * is null, loadingState false, mainText EMPTY and the cancel button centred, so only cancel
     * shows until the store moves on.
     */
    private val store: Store<PaypalFlowState, PaypalFlowEvent> = PaypalFlowStoreFactory.create(getSavedState() ?: PaypalFlowState.Error(null), createPaypalClientTokenAction, startPaypalFlowAction, completePaypalFlowAction, addPaypalPaymentMethodAction)

    override val cancelPosition: Observable<Position>
    override val loadingState: Observable<Boolean>
    override val mainText: Observable<TextRef>
    override val completion: Completable
    override val errorVisible: Observable<Boolean>

    init {
        // The store shares the disposables with the save subscription below, so both are released
        // together.
        disposables.add(store)

        // Only parcelable states can be kept in the saved state handle
        disposables.add(
            store.state
                .subscribe { if (it is Parcelable) setSavedState(it) }
        )
        // The value is ignored, and any later Finished emissions have no further effect.
        completion = store.state
            .ofType(PaypalFlowState.Finished::class.java)
            .firstElement()
            .ignoreElement()

        // Error is matched by type and Finished by identity. Loading is therefore true for
        // Initial, Loading, Waiting and Done. distinctUntilChanged passes only actual changes on
        // to the view.
        loadingState = store
            .state
            .map { state -> state !is PaypalFlowState.Error && state !== PaypalFlowState.Finished }
            .distinctUntilChanged()

        // An Error without text, such as the initial Error(null), does not show the retry button.
        errorVisible = store
            .state
            .map { it is PaypalFlowState.Error && it.text != null }
            .distinctUntilChanged()

        // Derived from errorVisible, so BeforeRetry holds exactly while the retry button is
        // visible.
        cancelPosition = errorVisible.map {
            if (it) Position.BeforeRetry else Position.Center
        }
        // This when has no else branch, so it must cover every PaypalFlowState case, and any new
        // state needs a branch here.
        mainText = store.state
            .distinctUntilChanged()
            .map { state ->
                when (state) {
                    is PaypalFlowState.Error ->
                        state.text ?: TextRef.EMPTY

                    PaypalFlowState.Initial,
                    is PaypalFlowState.Loading ->
                        TextRef.fromResource(R.string.payment_paypal_loading)

                    PaypalFlowState.Finished -> TextRef.EMPTY

                    is PaypalFlowState.Waiting,
                    is PaypalFlowState.Done -> TextRef.fromResource(R.string.payment_paypal)
                }
            }
    }

    /**
     * Each call pushes a new HostActivity event. The fragment calls it on every resume and on
     * every retry tap.
     */
    override fun forwardHostActivity(hostActivity: FragmentActivity) {
        store.events.accept(PaypalFlowEvent.HostActivity(hostActivity))
    }
}
