/*
 * Drives the credit purchase screen through a Store whose reducer handles load, select, continue,
 * purchase and dismiss events. CreditsStoreFactory builds the reducer. It updates CreditsState
 * with setState and hands one-off outputs to the sideEffect callback: messages, errors, a payment
 * choice to confirm, a payment-settings destination and closing. CreditsViewModel maps the store
 * state into list items and button state. It splits a side-effect relay by type into navigation,
 * confirmation options, close events and message or error flows. The model sends Load on creation,
 * and purchase() sends Purchase with the credits, price and fragment the screen passes.
 */
package app.ride.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.R
import app.coroutine.LoadInitialCreditDataAction
import app.flow.ErrorFlow
import app.flow.EventChannel
import app.model.Money
import app.payment.AppServices
import app.payment.CreditPackagePurchaser
import app.payment.PaymentSettings
import app.payment.FormatPaymentMethodAction
import app.payment.PurchaseResult
import app.payment.FormatMoneyAction
import app.paymentmodel.PaymentMethod
import app.store.Store
import app.strings.CommonStrings
import app.text.UiText
import app.ui.helpers.BaseViewModel
import com.dormeria.lib.api.models.ApiCreditPackageResponse
import com.jakewharton.rxrelay2.Relay
import core.AppModule
import destination.Destination
import io.reactivex.Observable
import java.util.Optional
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import result.Result

/** What the user does on the credits screen. */
sealed class CreditsAction {
    data object Dismiss : CreditsAction()
    data object ContinueClicked : CreditsAction()
    /**
     * CreditSelected never reaches the store, because onEvent runs the item's callback instead.
     */
    data class CreditSelected(val item: CreditsItem) : CreditsAction()
}

/** The package to confirm: "<value> for <price> with <method>". */
data class CreditOption(val label: UiText, val credits: Int, val price: Int)

/** The packages on sale, the one chosen (by its credits) and the method that pays. */
data class CreditsState(
    val packages: List<ApiCreditPackageResponse> = emptyList(),
    val selected: Int? = null,
    val paymentMethod: PaymentMethod? = null,
    val processing: Boolean = true,
)

/**
 * Load, Select and Purchase are sent into store.events; the private types below them are side
 * effects sent out by the reducer.
 */
private data object Load
private data class Select(val credits: Int)
private data class Purchase(val credits: Int, val price: Int, val fragment: Fragment)
private data class CreditChoice(val option: ApiCreditPackageResponse, val method: PaymentMethod)
private data class CreditsMessage(val text: UiText)
private data class CreditsError(val text: UiText)
private data object CreditsClosed

object CreditsStoreFactory {
    /** The credits store; what the screen must show or do goes to [sideEffect]. */
    fun create(
        purchaser: CreditPackagePurchaser,
        loader: LoadInitialCreditDataAction,
        paymentSettings: PaymentSettings,
        sideEffect: (Any) -> Unit,
    ) = Store<CreditsState, Any>(CreditsState()) { state, event ->
        when (event) {
            // On success, the first package is preselected by its credits and processing ends, so
            // packages of 10 and 25 credits select 10. An empty list leaves selected null, which
            // keeps the button disabled.
            Load -> when (val data = loader.load()) {
                is Result.Success -> setState(CreditsState(data.data.packages, data.data.packages.firstOrNull()?.credits, data.data.preferred, false))
                is Result.Failure -> {
                    // Processing is cleared so isProcessing emits false, and the packages stay as
                    // they were.
                    setState(state.copy(processing = false))
                    sideEffect(CreditsError(data.error.message()))
                }
            }
            is Select -> setState(state.copy(selected = event.credits))
            CreditsAction.ContinueClicked -> {
                // Nothing happens when no package matches the selected credits, for example while
                // the list is still empty before loading.
                val selected = state.packages.find { it.credits == state.selected } ?: return@Store
                val method = state.paymentMethod
                // Without a payment method, the user is sent to credit-card payment settings
                // instead of a confirmation, and a failure there becomes an error.
                if (method == null) {
                    when (val destination = paymentSettings(PaymentSettings.Type.CreditCard)) {
                        is Result.Success -> sideEffect(destination.data)
                        is Result.Failure -> sideEffect(CreditsError(destination.error.toUiText()))
                    }
                } else {
                    // The view model's choices stream turns CreditChoice into a confirmation
                    // option.
                    sideEffect(CreditChoice(selected, method))
                }
            }
            is Purchase -> {
                // A Purchase event is dropped when no payment method is set.
                val method = state.paymentMethod ?: return@Store
                // Processing stays true while the purchase is awaited, which turns enabled false
                // and disables the button.
                setState(state.copy(processing = true))
                val result = purchaser.purchase(event.fragment, event.credits, event.price, method).await()
                setState(state.copy(processing = false))
                // Success reports the bought credits through a plural string, so 25 credits fills
                // both the count and the argument with 25. A failure without its own text falls
                // back to the generic error, and a cancellation shows nothing.
                when (result) {
                    is PurchaseResult.Success -> sideEffect(CreditsMessage(UiText.fromPlurals(R.plurals.credits_purchased, event.credits, event.credits)))
                    is PurchaseResult.Failure -> sideEffect(CreditsError(result.value ?: UiText.fromResource(CommonStrings.ERROR_GENERIC)))
                    PurchaseResult.ConnectivityError -> sideEffect(CreditsError(UiText.fromResource(CommonStrings.ERROR_NETWORK)))
                    PurchaseResult.Cancelled -> Unit
                }
            }
            // Dismiss only emits CreditsClosed, and acting on it is left to subscribers of
            // getCloseEvents.
            CreditsAction.Dismiss -> sideEffect(CreditsClosed)
        }
    }
}

/** The credits screen's model over the credits store and the relay of its side effects. */
class CreditsViewModel(
    private val priceFormatter: FormatMoneyAction,
    private val paymentMethodFormatter: FormatPaymentMethodAction,
    private val store: Store<CreditsState, Any>,
    sideEffects: Relay<Any>,
) : BaseViewModel() {
    /**
     * Success messages and errors from the side effects are emitted here in viewModelScope and
     * exposed as getContent and getSecondaryContent.
     */
    private val messages = EventChannel.create<UiText>()
    private val errors = EventChannel.create<UiText>()
    /**
     * Each package becomes an item that is checked when its credits equal the selected credits;
     * its click callback sends Select for those credits.
     */
    private val items = store.state.map { state ->
        state.packages.map { option ->
            CreditsItem(
                option.credits == state.selected,
                UiText.fromPlurals(R.plurals.payment_credits, option.credits, option.credits),
                UiText.fromResource(R.string.credits_you_pay, priceFormatter.formatMoney(Money(option.price.amount, option.price.currency), true)),
            ) { store.events.accept(Select(option.credits)) }
        }
    }
    /**
     * The continue label is empty while there are no packages, for example before loading or after
     * a failed load.
     */
    private val button = store.state.map { Optional.ofNullable(UiText.fromResource(CommonStrings.continueAction).takeIf { _ -> it.packages.isNotEmpty() }) }
    /**
     * The button is enabled only when a package is selected and nothing is processing;
     * distinctUntilChanged drops repeated values.
     */
    private val enabled = store.state.map { it.selected != null && !it.processing }.distinctUntilChanged()
    val isProcessing: Observable<Boolean> = store.state.map { it.processing }.distinctUntilChanged()

    init {
        // The store is added to disposables so it is disposed together with the view model.
        disposables.add(store)
        disposables.add(sideEffects.subscribe { effect ->
            when (effect) {
                is CreditsMessage -> viewModelScope.launch { messages.emit(effect.text) }
                is CreditsError -> viewModelScope.launch { errors.emit(effect.text) }
            }
        })
        // Loading starts as soon as the view model is created.
        store.events.accept(Load)
    }

    /**
     * This stream and the ones below it are all filtered by type from the same side-effect relay.
     */
    private val navigation = sideEffects.ofType(Destination::class.java)
    /**
     * Each CreditChoice becomes a one-item list whose label has the shape "<credits> for <price>
     * with <method>", and whose credits and price amount are what purchase() later needs.
     */
    private val choices = sideEffects.ofType(CreditChoice::class.java).map { choice ->
        val option = choice.option
        val label = UiText.fromResource(
            R.string.credits_option,
            UiText.fromPlurals(R.plurals.payment_credits, option.credits, option.credits),
            priceFormatter.formatMoney(Money(option.price.amount, option.price.currency), false),
            paymentMethodFormatter.formatPaymentMethod(choice.method, FormatPaymentMethodAction.FormatStyle.SHORT),
        )
        listOf(CreditOption(label, option.credits, option.price.amount))
    }
    /**
     * Only the CreditsClosed object passes this filter, and it is mapped to Unit.
     */
    private val closeEvents = sideEffects.filter { it == CreditsClosed }.map { }

    fun creditItems(): Observable<List<CreditsItem>> = items
    fun buttonText(): Observable<Optional<UiText>> = button
    fun buttonEnabled(): Observable<Boolean> = enabled
    fun getNavigation(): Observable<Destination> = navigation
    fun getItems(): Observable<List<CreditOption>> = choices
    fun getCloseEvents(): Observable<Unit> = closeEvents
    fun getContent(): ErrorFlow = messages.flow
    fun getSecondaryContent(): ErrorFlow = errors.flow

    fun purchase(credits: Int, price: Int, fragment: Fragment) = store.events.accept(Purchase(credits, price, fragment))

    /**
     * A selected item runs its own callback, which sends Select; Dismiss and ContinueClicked go to
     * the store directly.
     */
    fun onEvent(event: CreditsAction) = when (event) {
        is CreditsAction.CreditSelected -> event.item.callback()
        else -> store.events.accept(event)
    }
}

/** Builds the credits view model through the hand-written ride component. */
class CreditsViewModelFactory : androidx.lifecycle.ViewModelProvider.Factory {
    /**
     * Whatever modelClass is requested, this returns the ride screen model from a newly built
     * RideComponent, cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T =
        RideComponent.builder().setAppModule(app.component.AppComponent.instance as AppModule).setSettings(AppServices.instance).build().getRideScreen() as T
}
