/*
 * Runs a screen for buying a personal discount. On creation it loads the payment methods and the
 * available discount types in one coroutine and builds one mutable UI state from them. That state
 * is mapped through the payment-method formatter into the exposed view state. The input methods
 * (item, payment method, start date) replace the state by copying its Content variant, and every
 * public method throws if the state is not Content, some inside a launched coroutine.
 * Navigation-type results go out on one shared flow that is split by event class into separate
 * flows, while error texts travel on their own event channel.
 */
package feature.personal.discounts

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.discounts.GetAvailablePersonalDiscountsAction
import app.discounts.GetPersonalDiscountPaymentMethodsAction
import app.flow.ErrorFlow
import app.flow.EventChannel
import app.model.Money
import app.payment.FindPreferredPaymentMethodAction
import app.payment.PaymentSettings
import app.payment.FormatPaymentMethodAction
import app.payment.PurchaseResult
import app.payment.PurchasePersonalDiscountAction
import app.payment.FormatMoneyAction
import app.paymentmodel.PaymentMethod
import app.time.TimeFormatter
import app.time.TimeProvider
import app.strings.CommonStrings
import app.text.UiText
import com.dormeria.lib.api.models.ApiPersonalDiscountTypeResponse
import destination.Destination
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import result.Result

internal class PersonalDiscountsViewModel(
    private val getAvailablePersonalDiscountsAction: GetAvailablePersonalDiscountsAction,
    private val formatMoneyAction: FormatMoneyAction,
    private val getPersonalDiscountPaymentMethodsAction: GetPersonalDiscountPaymentMethodsAction,
    private val formatPaymentMethodAction: FormatPaymentMethodAction,
    private val getAddPaymentMethodScreenAction: PaymentSettings,
    private val purchasePersonalDiscountAction: PurchasePersonalDiscountAction,
    private val findPreferredPaymentMethodAction: FindPreferredPaymentMethodAction,
    private val timeFormatter: TimeFormatter,
    private val timeProvider: TimeProvider,
) : PersonalDiscountsViewModelBase() {

    /**
     * Source of truth for the screen. It starts as Loading and becomes Content only after a
     * successful discount load.
     */
    private val uiState: MutableStateFlow<PersonalDiscountsUiState> =
        MutableStateFlow(PersonalDiscountsUiState.Loading)

    /**
     * The initial value is computed from the current uiState, so collectors get a Loading view
     * state at once, before the map has run. Eagerly sharing keeps the mapping active for the
     * whole viewModelScope.
     */
    override val state: StateFlow<PersonalDiscountsViewState> =
        uiState
            .map { it.toViewState(formatPaymentMethodAction) }
            .stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                uiState.value.toViewState(formatPaymentMethodAction),
            )

    /**
     * Carries user-facing error texts only.
     */
    private val eventChannel = EventChannel.create<UiText>()

    override val events: ErrorFlow = eventChannel.flow

    // One-off events, split by type into the flows below
    private val routeChannel = MutableSharedFlow<Any>()

    /**
     * Each of these four flows filters the shared routeChannel by event class. Because
     * routeChannel is a MutableSharedFlow with no replay, an event emitted while no collector is
     * subscribed is dropped.
     */
    override val purchaseCompleted: Flow<Unit> = routeChannel
        .filterIsInstance<PurchaseCompleted>()
        .map { }
    override val navigation: Flow<Destination> = routeChannel
        .filterIsInstance<NavigateEvent>()
        .map { it.destination }
    override val paymentMethodOptions: Flow<List<DiscountOption>> = routeChannel
        .filterIsInstance<DiscountListEvent>()
        .map { it.items }
    override val refreshSignals: Flow<Unit> = routeChannel
        .filterIsInstance<RefreshSignal>()
        .map { }

    init {
        loadPersonalDiscounts()
    }

    private fun loadPersonalDiscounts() =
        viewModelScope.launch {
            // Payment methods are fetched before the discounts, and the result is used in both
            // success branches below.
            val paymentMethods = getPersonalDiscountPaymentMethodsAction.invoke()
            // The finder's choice wins, otherwise the first method is used. With an empty list the
            // selected method stays null, which later makes start() open the add-payment-method
            // destination.
            val preferredPaymentMethod = findPreferredPaymentMethodAction.map(paymentMethods)
                ?: paymentMethods.firstOrNull()

            when (val result = getAvailablePersonalDiscountsAction()) {
                is Result.Success -> {
                    val state = uiState.value
                    // Only a Loading state builds fresh Content, preselecting the first item. An
                    // existing Content keeps its items and selection and only takes the new
                    // payment data.
                    if (state == PersonalDiscountsUiState.Loading) {
                        val items = result.value.toDiscountItems()
                        uiState.value = PersonalDiscountsUiState.Content(
                            items = items,
                            paymentMethods = paymentMethods,
                            selectedItem = items.firstOrNull(),
                            paymentMethod = preferredPaymentMethod,
                            isLoading = false,
                        )
                    } else if (state is PersonalDiscountsUiState.Content) {
                        uiState.value = state.copy(paymentMethods = paymentMethods, paymentMethod = preferredPaymentMethod)
                    }
                }
                is Result.Failure -> {
                    // Network and Unknown errors only emit a message and leave the state as
                    // Loading. Cancelled clears isLoading and only does so if Content already
                    // exists.
                    when (result.error) {
                        GetAvailablePersonalDiscountsAction.Error.Network ->
                            eventChannel.emit(UiText.fromResource(CommonStrings.ERROR_NETWORK))
                        GetAvailablePersonalDiscountsAction.Error.Unknown ->
                            eventChannel.emit(UiText.fromResource(CommonStrings.ERROR_GENERIC))
                        GetAvailablePersonalDiscountsAction.Error.Cancelled -> {
                            val state = uiState.value
                            if (state is PersonalDiscountsUiState.Content) {
                                uiState.value = state.copy(isLoading = false)
                            }
                        }
                    }
                }
            }
        }

    override fun attachFragment(fragment: Fragment) {
        viewModelScope.launch {
            // The check runs inside the coroutine, so a non-Content state fails there and not at
            // the call site.
            val content = uiState.value as? PersonalDiscountsUiState.Content
                ?: throw IllegalStateException("Unexpected state $uiState}")
            val selectedItem = content.selectedItem
            val paymentMethod = content.paymentMethod

            // A missing item or payment method emits a generic error without ever setting
            // isLoading.
            if (selectedItem == null || paymentMethod == null || content.items.isEmpty()) {
                eventChannel.emit(UiText.fromResource(CommonStrings.ERROR_GENERIC))
                return@launch
            }

            // isLoading stays true while the purchase is awaited below.
            uiState.value = content.copy(isLoading = true)
            // A selected item without a start date is bought as starting now.
            val deferredResult = purchasePersonalDiscountAction.purchase(
                hostFragment = fragment,
                personalDiscountTypeId = selectedItem.itemId,
                paymentMethod = paymentMethod,
                validFromDate = selectedItem.validFromDate ?: Instant.now(),
            )

            // Suspends until the purchase finishes.
            val result = deferredResult.await()
            // The state is restored from the snapshot taken before the purchase. Any selection
            // changes made while awaiting are therefore replaced by the earlier values.
            uiState.value = content.copy(isLoading = false)
            when (result) {
                is PurchaseResult.Success -> routeChannel.emit(PurchaseCompleted)
                PurchaseResult.ConnectivityError -> eventChannel.emit(UiText.fromResource(CommonStrings.ERROR_NETWORK))
                // A user cancel needs no message, but isLoading has already been cleared above.
                PurchaseResult.Cancelled -> Unit
                is PurchaseResult.Failure ->
                    result.value
                        ?.let { eventChannel.emit(it) }
                        ?: eventChannel.emit(UiText.fromResource(CommonStrings.ERROR_GENERIC))
            }
        }
    }

    /**
     * Replaces only the chosen payment method, leaving the list of methods unchanged.
     */
    override fun bindAction(paymentMethod: PaymentMethod) {
        val content = uiState.value as? PersonalDiscountsUiState.Content
            ?: throw IllegalStateException("Unexpected state $uiState}")
        uiState.value = content.copy(paymentMethod = paymentMethod)
    }

    /**
     * For example, with item 5 selected, passing item 5 changes nothing, while passing item 7
     * selects it. Passing null clears an existing selection.
     */
    override fun handleInput(item: PersonalDiscountItem?) {
        val content = uiState.value as? PersonalDiscountsUiState.Content
            ?: throw IllegalStateException("Unexpected state $uiState}")
        val selectedItem = content.selectedItem
        if (selectedItem == null || selectedItem.itemId != item?.itemId) {
            uiState.value = content.copy(selectedItem = item)
        }
    }

    /**
     * When methods exist and one is chosen, this emits the full list with detailed names so the
     * user can pick a method. Otherwise it requests the credit-card settings destination and
     * either navigates to it or shows the error.
     */
    override fun start() {
        viewModelScope.launch {
            val content = uiState.value as? PersonalDiscountsUiState.Content
                ?: throw IllegalStateException("Unexpected state $uiState}")

            if (content.paymentMethods.isNotEmpty() && content.paymentMethod != null) {
                val options = content.paymentMethods.map {
                    DiscountOption(
                        displayName = formatPaymentMethodAction.formatPaymentMethod(it, FormatPaymentMethodAction.FormatStyle.DETAILED),
                        paymentMethod = it,
                    )
                }

                routeChannel.emit(DiscountListEvent(options))
            } else {
                when (val result = getAddPaymentMethodScreenAction(PaymentSettings.Type.CreditCard)) {
                    is Result.Failure -> eventChannel.emit(result.error.toUiText())
                    is Result.Success -> routeChannel.emit(NavigateEvent(result.value))
                }
            }
        }
    }

    override fun setTimestamp(selectedDate: Instant) {
        val content = uiState.value as? PersonalDiscountsUiState.Content
            ?: throw IllegalStateException("Unexpected state $uiState}")
        // Only the selected copy gets the new date, and the matching entry in items keeps its old
        // dates. Without a selection, nothing changes.
        val selectedItemBuffer = content.selectedItem?.copy(validFromDateText = selectedDate.ui, validFromDate = selectedDate)
        uiState.value = content.copy(selectedItem = selectedItemBuffer)
    }

    /**
     * The refresh only signals collectors, it does not reload data. It requires that Content
     * already exists.
     */
    override fun refresh() {
        viewModelScope.launch {
            if (uiState.value !is PersonalDiscountsUiState.Content) {
                throw IllegalStateException("Unexpected state $uiState}")
            }

            routeChannel.emit(RefreshSignal)
        }
    }

    /**
     * Formats the instant as a short date in the time provider's zone.
     */
    private val Instant.ui: UiText
        get() = UiText.fromString(
            timeFormatter.format(this, timeProvider.zoneId, TimeFormatter.TimeStyle.DATE_SHORT).toString()
        )

    /**
     * Midnight is taken in the device default zone, while ui formats in timeProvider.zoneId. If
     * the two zones differ, the shown date can fall on a neighbouring day.
     */
    private val LocalDate.startOfDay: Instant
        get() = atStartOfDay(ZoneId.systemDefault()).toInstant()

    /**
     * Converts each API discount type into a list row, keeping the API order.
     */
    private fun List<ApiPersonalDiscountTypeResponse>.toDiscountItems() =
        map { discount ->
            val itemId = discount.id
            val itemTitle = discount.title
            val itemSubtitle = UiText.fromString(discount.description)

            // Both amount parts come from the same nested value, price.
            val price = formatMoneyAction.formatMoney(Money(discount.price.amount, discount.price.currency), false)
            // A missing validFrom leaves both date fields null, so a purchase of that item starts
            // at the current instant.
            val validFromDate = discount.validFrom?.startOfDay

            val validFromDateText = discount.validFrom?.let {
                it.startOfDay.ui
            }

            // Choosing a start date is enabled only for discounts of the RELATIVE_TO_CREATION
            // validity type.
            val allowCustomValidFromDate = discount.validityType == ApiPersonalDiscountTypeResponse.ValidityType.RELATIVE_TO_CREATION

            PersonalDiscountItem(
                itemId = itemId,
                title = itemTitle,
                subtitle = itemSubtitle,
                costText = price,
                validFromDateText = validFromDateText,
                validFromDate = validFromDate,
                selectDateEnabled = allowCustomValidFromDate,
            )
        }
}
