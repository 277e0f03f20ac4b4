/*
 * Drives the PayPal accounts screen through one state subject. Loading moves it to loading, then
 * to idle with items, or to failed with a retry dialog. Deleting removes a row at once and puts it
 * back if the server refuses. Adding moves to a waiting state that reloads when the list is
 * subscribed again. The screen reads items, add-button visibility, loading and errors from that
 * state, and navigation from a separate stream.
 */
package paypal

import app.dialog.DialogState
import app.payment.RepositoryClearer
import app.paymentmodel.PaymentMethod
import app.service.ApiResult
import app.service.ApiService
import app.strings.CommonStrings
import app.text.UiText
import app.ui.helpers.BaseViewModel
import destination.Destination
import destination.PaypalFlow
import event.ClickEvent
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle

data class PayPalItem(val id: String, val email: String)

/** Retries loading the PayPal accounts. */
data object ReloadPaypals : ClickEvent

/** The user's PayPal accounts: loaded when shown (again after adding one), deleted one by one. */
class PayPalListViewModel(
    private val iokiService: ApiService,
    private val clearPaymentMethods: RepositoryClearer,
) : BaseViewModel() {
    private val state = BehaviorSubject.createDefault<PayPalListState>(PayPalListState.InitialState)
    private val errorStates = PublishSubject.create<DialogState>()
    private val destinations = PublishSubject.create<Destination>()

    fun errors(): Observable<DialogState> = errorStates.hide()

    fun items(): Observable<List<PayPalItem>> = state
        .doOnSubscribe { if (state.value is PayPalListState.InitialState || state.value is PayPalListState.ItemsState.GettingAddScreenState) load() }
        .ofType(PayPalListState.ItemsState::class.java)
        .map { items -> items.items.filterIsInstance<PayPalItem>() }
        .distinctUntilChanged()

    /**
     * The add button shows only while idle, so not during loading, deletion, failure or the add
     * screen.
     */
    fun fabVisible(): Observable<Boolean> = state.map { it is PayPalListState.ItemsState.IdleState }.distinctUntilChanged()

    fun showLoading(): Observable<Boolean> =
        state.map { it is PayPalListState.LoadingItemsState || it is PayPalListState.ItemsState.DeletingState }.distinctUntilChanged()

    fun navigation(): Observable<Destination> = destinations.hide()

    /**
     * Any click event reloads, including the error dialog's ReloadPaypals.
     */
    fun onClickEvent(event: ClickEvent) = load()

    fun addPaypal() {
        // Ignored unless idle, so a second tap while the add screen opens does nothing.
        val current = state.value as? PayPalListState.ItemsState.IdleState ?: return
        state.onNext(PayPalListState.ItemsState.GettingAddScreenState(current.items))
        destinations.onNext(PaypalFlow)
    }

    fun deletePaypal(id: String) {
        val current = state.value as? PayPalListState.ItemsState.IdleState ?: return
        // The row disappears at once. With [a, b] and id a, the list shows [b], and [a, b] is kept
        // to restore on failure.
        state.onNext(PayPalListState.ItemsState.DeletingState(current.items.filterNot { (it as PayPalItem).id == id }, current.items))
        disposables.add(rxSingle(Dispatchers.IO) { iokiService.deletePaymentMethod(id) }.subscribe { result ->
            val deleting = state.value as PayPalListState.ItemsState.DeletingState
            if (result is ApiResult.Success) {
                // On success, the stored payment methods are cleared as well.
                clearPaymentMethods()
                state.onNext(PayPalListState.ItemsState.IdleState(deleting.items))
            } else {
                state.onNext(PayPalListState.ItemsState.IdleState(deleting.oldItems))
                errorStates.onNext(DialogState.DismissibleState(errorText(result)))
            }
        })
    }

    private fun load() {
        state.onNext(PayPalListState.LoadingItemsState)
        disposables.add(rxSingle(Dispatchers.IO) { iokiService.fetchSavedCards() }.subscribe { result ->
            if (result is ApiResult.Success) {
                state.onNext(PayPalListState.ItemsState.IdleState(
                    result.data.filter { it.paymentMethodType == PaymentMethod.PAYPAL }.map { PayPalItem(it.id, it.email ?: it.label) }
                ))
            } else {
                state.onNext(PayPalListState.LoadingItemsFailedState)
                errorStates.onNext(DialogState.RetryableState(errorText(result), ReloadPaypals))
            }
        })
    }

    private fun errorText(result: ApiResult<*>) =
        UiText.fromResource(if (result is ApiResult.ConnectivityFailure) CommonStrings.ERROR_NETWORK else CommonStrings.ERROR_GENERIC)
}
