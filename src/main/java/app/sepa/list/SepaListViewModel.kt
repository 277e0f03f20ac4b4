/*
 * Loads the user's payment methods, keeps only the SEPA ones as SepaItems and publishes them
 * through a BehaviorSubject; a tap on one builds an option list whose entries emit into further
 * subjects for the screen to act on. Every server call goes through request, which toggles
 * loading, runs the call on the IO dispatcher and turns a failure into a dialog state. A stale
 * flag decides whether subscribing to items triggers a load: it starts true, load clears it, and
 * onAddClicked sets it again before navigating away. The adapters below show each item's label in
 * a one-line row.
 */
package app.sepa.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.dialog.DialogState
import app.dialog.SolmeLorIconItem
import app.dialog.SolmeLorItem
import app.payment.PaymentSettings
import app.payment.RepositoryClearer
import app.paymentmodel.PaymentMethod
import app.service.ApiResult
import app.service.ApiService
import app.strings.CommonStrings
import app.text.UiText
import app.ui.helpers.BaseViewModel
import destination.Destination
import event.ClickEvent
import icons.IconResources
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle
import result.Result

/**
 * A null mandateUrl leaves the open-mandate entry out of the options and puts an empty string into
 * the e-mail body.
 */
data class SepaItem(val id: String, val label: String, val mandateUrl: String?)

data class EmailData(val subject: UiText, val body: UiText)

/**
 * Given as the retry event of a failed load, so the retry dialog reports it back through
 * onClickEvent.
 */
data object ReloadMandates : ClickEvent

/** The user's SEPA mandates; a row offers to open the mandate, e-mail about it or delete it. */
class SepaListViewModel(
    private val iokiService: ApiService,
    private val paymentSettings: PaymentSettings,
    private val clearPaymentMethods: RepositoryClearer,
) : BaseViewModel() {
    /**
     * A BehaviorSubject replays the latest list to late subscribers, and delete reads its value to
     * remove one item.
     */
    private val itemList = BehaviorSubject.create<List<SepaItem>>()
    private val loadingState = BehaviorSubject.createDefault(false)
    /**
     * These are PublishSubjects: an event emitted while nothing is subscribed is lost, unlike the
     * list and the loading flag.
     */
    private val errorStates = PublishSubject.create<DialogState>()
    private val optionLists = PublishSubject.create<List<SolmeLorIconItem>>()
    private val emails = PublishSubject.create<EmailData>()
    private val urls = PublishSubject.create<String>()
    private val confirmations = PublishSubject.create<SolmeLorItem>()
    private val destinations = PublishSubject.create<Destination>()
    /**
     * Starts true so the first subscription to items loads.
     */
    private var stale = true

    /** Loads when first shown, and again after the user went to add a mandate. */
    val items: Observable<List<SepaItem>> = itemList.doOnSubscribe { if (stale) load() }
    val loading: Observable<Boolean> = loadingState.distinctUntilChanged()
    /**
     * Hides the add button while any request is running.
     */
    val fabVisible: Observable<Boolean> = loadingState.map { !it }.distinctUntilChanged()
    val errors: Observable<DialogState> = errorStates.hide()
    val options: Observable<List<SolmeLorIconItem>> = optionLists.hide()
    val emailData: Observable<EmailData> = emails.hide()
    val mandateUrl: Observable<String> = urls.hide()
    val solmeLor: Observable<SolmeLorItem> = confirmations.hide()
    val navigation: Observable<Destination> = destinations.hide()

    /**
     * The event is ignored; any click event reloads, which is how the ReloadMandates retry works.
     */
    fun onClickEvent(event: ClickEvent) = load()

    fun onItemClicked(item: SepaItem) = optionLists.onNext(
        listOfNotNull(
            item.mandateUrl?.let { url -> SolmeLorIconItem(IconResources.websiteIcon, UiText.fromResource(R.string.sepa_open_mandate)) { urls.onNext(url) } },
            SolmeLorIconItem(IconResources.emailIcon, UiText.fromResource(R.string.sepa_email_mandate)) {
                // Subject and body both name the item's label; the body also gets the mandate URL,
                // or "" when there is none.
                emails.onNext(EmailData(UiText.fromResource(R.string.sepa_email_subject, item.label), UiText.fromResource(R.string.sepa_email_body, item.label, item.mandateUrl.orEmpty())))
            },
            SolmeLorIconItem(IconResources.close, UiText.fromResource(CommonStrings.delete)) {
                // Deleting only runs once the confirmation item's action fires, not on this tap.
                confirmations.onNext(SolmeLorItem(UiText.fromString(item.label)) { delete(item) })
            },
        )
    )

    fun onAddClicked() {
        when (val destination = paymentSettings(PaymentSettings.Type.Sepa)) {
            is Result.Success -> {
                // Set before navigating so the next subscription to items, on return, loads the
                // list again.
                stale = true
                destinations.onNext(destination.data)
            }
            is Result.Failure -> errorStates.onNext(DialogState.DismissibleState(destination.error.toUiText()))
        }
    }

    private fun load() {
        // Cleared before the request starts, so subscriptions made while it runs do not start a
        // second load.
        stale = false
        request({ iokiService.fetchSavedCards() }, ReloadMandates) { methods ->
            itemList.onNext(methods.filter { it.paymentMethodType == PaymentMethod.SEPA }.map { SepaItem(it.id, it.label, it.mandateUrl) })
        }
    }

    /**
     * null retry: a failed delete shows only a dismissible dialog.
     */
    private fun delete(item: SepaItem) = request({ iokiService.deletePaymentMethod(item.id) }, null) {
        clearPaymentMethods()
        // Removes the item by data-class equality from the current list; with no list yet, orEmpty
        // gives an empty one.
        itemList.onNext(itemList.value.orEmpty() - item)
    }

    /**
     * No observeOn is applied, so the callback and every subject emission happen on the thread the
     * call finishes on.
     */
    private fun <T> request(call: suspend () -> ApiResult<T>, retry: ClickEvent?, onSuccess: (T) -> Unit) {
        loadingState.onNext(true)
        // The subscription is kept in disposables with the view model's others.
        disposables.add(rxSingle(Dispatchers.IO) { call() }.subscribe { result ->
            loadingState.onNext(false)
            if (result is ApiResult.Success) return@subscribe onSuccess(result.data)
            // ConnectivityFailure gets the network text; Error and UnexpectedFailure both get the
            // generic one, so a failed load offers a retry with it.
            val text = UiText.fromResource(if (result is ApiResult.ConnectivityFailure) CommonStrings.ERROR_NETWORK else CommonStrings.ERROR_GENERIC)
            errorStates.onNext(retry?.let { DialogState.RetryableState(text, it) } ?: DialogState.DismissibleState(text))
        })
    }
}

/** One text row per item, showing its label; a tap hands the item on. */
open class LabelListAdapter<T>(private val label: (T) -> String, private val onClick: (T) -> Unit) : RecyclerView.Adapter<LabelListAdapter.Row>() {
    /**
     * Replaced wholesale by setItems; never changed in place.
     */
    private var items: List<T> = emptyList()

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.requireViewById(android.R.id.text1)
    }

    fun setItems(items: List<T>) {
        this.items = items
        // Redraws every row, since no diff between old and new lists is computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        holder.text.text = label(items[position])
        holder.itemView.setOnClickListener { onClick(items[position]) }
    }

    override fun getItemCount() = items.size
}

/** One row per mandate; a tap opens the mandate's options. */
class SepaListAdapter(onClick: (SepaItem) -> Unit) : LabelListAdapter<SepaItem>({ it.label }, onClick)
