/*
 * Shows the user's payment cards in a RecyclerView list, fed by a model that exposes RxJava
 * streams. The model collects a coroutine stream of payment methods in its viewModelScope and
 * pushes the cards into subjects that views subscribe to, next to loading, error and navigation
 * streams. Adding a card emits a destination instead of navigating directly. The adapter diffs
 * cards by id and renders each one through the shared payment-method formatter in its detailed
 * style.
 */
package app.creditcards

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.payment.AppServices
import app.payment.PaymentMethodLookup
import app.payment.FormatPaymentMethodAction
import app.payment.StreamPaymentMethodsAction
import app.paymentmodel.PaymentMethod
import app.strings.CommonStrings
import app.text.UiText
import destination.Destination
import destination.ManageLogPay
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.launchIn
import ui.navigation.destination.PaymentRedirection

/** The credit-card list's model. */
abstract class CreditCardListViewModel : ViewModel() {
    abstract fun paymentMethods(): Observable<List<PaymentMethod.Card>>
    abstract fun isLoading(): Observable<Boolean>
    abstract fun errors(): Observable<UiText>
    abstract fun navigation(): Observable<Destination>
    abstract fun addCreditCard()
}

/** The user's cards from the payment-method stream; adding one opens the card screen. */
class CreditCardListViewModelImpl(
    streamPaymentMethodsAction: StreamPaymentMethodsAction,
    lookupPaymentMethodAction: PaymentMethodLookup,
) : CreditCardListViewModel() {
    /**
     * Replays the latest card list to each new subscriber, so a view that subscribes again sees
     * the current cards.
     */
    private val cards = BehaviorSubject.create<List<PaymentMethod.Card>>()
    /**
     * Starts as true, so subscribers see loading until the first list or error arrives.
     */
    private val loading = BehaviorSubject.createDefault(true)
    /**
     * Errors and destinations are one-shot: a PublishSubject delivers only to current subscribers,
     * so an event emitted with none subscribed is not replayed.
     */
    private val errorTexts = PublishSubject.create<UiText>()
    private val destinations = PublishSubject.create<Destination>()

    init {
        streamPaymentMethodsAction.invoke()
            .onEach { methods ->
                loading.onNext(false)
                // Methods that are not cards are dropped; an empty list is still emitted.
                cards.onNext(methods.filterIsInstance<PaymentMethod.Card>())
            }
            .catch {
                loading.onNext(false)
                errorTexts.onNext(UiText.fromResource(CommonStrings.ERROR_GENERIC))
            }
            .launchIn(viewModelScope)
    }

    override fun paymentMethods(): Observable<List<PaymentMethod.Card>> = cards.hide()
    /**
     * The BehaviorSubject replays its current value, and distinctUntilChanged drops repeats.
     */
    override fun isLoading(): Observable<Boolean> = loading.distinctUntilChanged()
    override fun errors(): Observable<UiText> = errorTexts.hide()
    override fun navigation(): Observable<Destination> = destinations.hide()

    override fun addCreditCard() = destinations.onNext(ManageLogPay(PaymentRedirection.CARD))
}

/** One row per card: its number and expiry. */
class CreditCardAdapter(
    private val formatter: FormatPaymentMethodAction = AppServices.instance.paymentMethodFormatter,
) : ListAdapter<PaymentMethod.Card, CreditCardAdapter.Row>(object : DiffUtil.ItemCallback<PaymentMethod.Card>() {
    /**
     * The same id means the same row; full equality decides whether that row is bound again.
     */
    override fun areItemsTheSame(oldItem: PaymentMethod.Card, newItem: PaymentMethod.Card) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: PaymentMethod.Card, newItem: PaymentMethod.Card) = oldItem == newItem
}) {
    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Row, position: Int) {
        holder.text.text = formatter.formatPaymentMethod(getItem(position), FormatPaymentMethodAction.FormatStyle.DETAILED).resolve(holder.text.context)
    }
}
