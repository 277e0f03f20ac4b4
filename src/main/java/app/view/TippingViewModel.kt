/*
 * Runs the tipping dialog for one ride. getTippingOptions loads the ride's tip presets and
 * maximum, then picks a payment method; the input handlers switch between a preset and a typed
 * amount. Every change ends in update, which derives the error, the button label and the enabled
 * state from amount. State flows hold what the dialog shows, and shared flows carry one-off events
 * such as closing, messages and analytics. onConfirmButtonClick sends the tip through TipCreator
 * and maps its PurchaseResult to those events.
 */
package app.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.R
import app.analytics.AnalyticsEvent
import app.analytics.TipDeclinedEvent
import app.analytics.TipSentEvent
import solmelor.SolmeLorItem
import app.model.Money
import app.payment.FindPreferredPaymentMethodAction
import app.payment.FormatPaymentMethodAction
import app.payment.PurchaseResult
import app.payment.FormatMoneyAction
import app.payment.StreamPaymentMethodsAction
import app.payment.TipCreator
import app.paymentmodel.PaymentMethod
import app.service.ApiResult
import app.service.ApiService
import app.service.errorText
import app.strings.CommonStrings
import app.text.UiText
import com.dormeria.lib.api.models.ApiTip
import java.util.Optional
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

/**
 * None means the typed own amount is used; First to Third pick the preset at index 0 to 2 of the
 * tip's amounts.
 */
enum class TipValue { None, First, Second, Third }

/** The tip for one ride: a preset or an own amount (minor units, at most the fare), paid with a saved method. */
class TippingViewModel(
    private val api: ApiService,
    private val tipCreator: TipCreator,
    private val priceFormatter: FormatMoneyAction,
    private val paymentMethodFormatter: FormatPaymentMethodAction,
    private val paymentMethods: StreamPaymentMethodsAction,
    private val preferredSelector: FindPreferredPaymentMethodAction,
) : ViewModel() {
    private var rideId = ""
    private var tip: ApiTip? = null
    private var customAmount = 0
    private var paymentMethod: PaymentMethod? = null

    val firstTipText = MutableStateFlow(UiText.EMPTY)
    val secondTipText = MutableStateFlow(UiText.EMPTY)
    val thirdTipText = MutableStateFlow(UiText.EMPTY)
    val confirmButtonText = MutableStateFlow(UiText.of(R.string.tipping_send))
    val paymentMethodName = MutableStateFlow(UiText.EMPTY)
    val helperText = MutableStateFlow(UiText.EMPTY)
    val confirmButtonEnable = MutableStateFlow(false)
    val loading = MutableStateFlow(false)
    val selectedTipOption = MutableStateFlow(TipValue.None)
    val tipValueSelectionError = MutableStateFlow<Optional<UiText>>(Optional.empty())

    /**
     * Each event flow has one buffer slot, so tryEmit doesn't suspend for a slow collector; with
     * no collector at all the event is dropped.
     */
    val tipInputText = MutableSharedFlow<UiText>(extraBufferCapacity = 1)
    val clearEditText = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val analyticsEvent = MutableSharedFlow<AnalyticsEvent>(extraBufferCapacity = 1)
    val navigateToAdyenToPayTips = MutableSharedFlow<List<SolmeLorItem>>(extraBufferCapacity = 1)
    val closeDialog = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val dialogMessage = MutableSharedFlow<UiText>(extraBufferCapacity = 1)

    /**
     * No loaded tip or a missing preset gives 0. Example: amounts [100, 200] with Third selected
     * gives 0.
     */
    private val amount: Int
        get() = when (selectedTipOption.value) {
            TipValue.None -> customAmount
            TipValue.First -> tip?.amounts?.getOrNull(0) ?: 0
            TipValue.Second -> tip?.amounts?.getOrNull(1) ?: 0
            TipValue.Third -> tip?.amounts?.getOrNull(2) ?: 0
        }

    fun getTippingOptions(rideId: String) {
        this.rideId = rideId
        viewModelScope.launch {
            when (val result = api.fetchRideStatus(rideId)) {
                is ApiResult.Success -> result.data.tip?.let { tip ->
                    this@TippingViewModel.tip = tip
                    // zip stops at the shorter list, so with only two presets the third text stays
                    // empty.
                    listOf(firstTipText, secondTipText, thirdTipText).zip(tip.amounts) { text, amount -> text.value = format(amount) }
                    helperText.value = UiText.of(R.string.tipping_up_to, format(tip.max))
                }
                else -> dialogMessage.emit(result.errorText())
            }
            // This step runs even when the ride fetch failed or had no tip; first() takes only the
            // current list of methods.
            val methods = paymentMethods.invoke().first()
            // Uses the selector's choice, else the first method; an empty list gives null, which
            // shows the no-method text.
            selectPaymentMethod(preferredSelector.map(methods) ?: methods.firstOrNull())
        }
    }

    /** [digits]: the own amount in minor units; an empty field keeps a chosen preset. */
    fun onTipInputChanged(digits: String) {
        // An empty field while a preset is chosen, as when the field is cleared for a preset,
        // leaves the preset selected.
        if (digits.isEmpty() && selectedTipOption.value != TipValue.None) return
        // take(9) keeps at most nine characters, which always fit an Int, so a long entry is cut
        // rather than turned into 0; other non-numeric input gives 0.
        customAmount = digits.take(9).toIntOrNull() ?: 0
        selectedTipOption.value = TipValue.None
        update()
    }

    fun onTipInputFocused() {
        if (selectedTipOption.value == TipValue.None) return
        // amount is read before the switch to None, so the preset's value carries over into the
        // own amount.
        customAmount = amount
        selectedTipOption.value = TipValue.None
        // Example: 250 shows as 2.50 and 5 as 0.05.
        tipInputText.tryEmit(UiText.of("%d.%02d".format(customAmount / 100, customAmount % 100)))
        update()
    }

    fun onTipValueSelected(value: TipValue) {
        selectedTipOption.value = value
        clearEditText.tryEmit(true)
        update()
    }

    fun onChangePaymentMethodClicked() {
        viewModelScope.launch {
            navigateToAdyenToPayTips.emit(paymentMethods.invoke().first().map { method ->
                SolmeLorItem(paymentMethodFormatter.formatPaymentMethod(method, FormatPaymentMethodAction.FormatStyle.SHORT), { selectPaymentMethod(method) })
            })
        }
    }

    /**
     * Without a payment method the click does nothing; an amount of 0 closes the dialog with true
     * instead of paying.
     */
    fun onConfirmButtonClick(host: Fragment) {
        val method = paymentMethod ?: return
        val amount = amount
        if (amount <= 0) {
            closeDialog.tryEmit(true)
            return
        }
        // loading is set before update so the button stays disabled while the request runs, which
        // blocks a second send.
        loading.value = true
        update()
        viewModelScope.launch {
            val result = tipCreator.create(host, rideId, amount, method).await()
            loading.value = false
            update()
            when (result) {
                is PurchaseResult.Success -> {
                    analyticsEvent.emit(TipSentEvent)
                    closeDialog.emit(false)
                }
                is PurchaseResult.Failure -> {
                    analyticsEvent.emit(TipDeclinedEvent)
                    dialogMessage.emit(result.value ?: UiText.of(CommonStrings.errorGeneric))
                }
                PurchaseResult.ConnectivityError -> dialogMessage.emit(UiText.of(CommonStrings.ERROR_NETWORK))
                PurchaseResult.Cancelled -> Unit
            }
        }
    }

    private fun selectPaymentMethod(method: PaymentMethod?) {
        paymentMethod = method
        paymentMethodName.value = method?.let { paymentMethodFormatter.formatPaymentMethod(it, FormatPaymentMethodAction.FormatStyle.SHORT) }
            ?: UiText.of(R.string.tipping_no_payment_method)
        update()
    }

    private fun update() {
        val amount = amount
        // With no tip loaded the maximum counts as 0, so any positive amount is too high. Example:
        // maximum 500 and amount 600 shows the helper text as the error and disables the button.
        val tooHigh = amount > (tip?.max ?: 0)
        tipValueSelectionError.value = Optional.ofNullable(helperText.value.takeIf { tooHigh })
        confirmButtonText.value = if (amount > 0) UiText.of(R.string.tipping_send_amount, format(amount)) else UiText.of(R.string.tipping_send)
        confirmButtonEnable.value = tip != null && paymentMethod != null && !tooHigh && !loading.value
    }

    /**
     * EUR is used until a tip with its own currency is loaded.
     */
    private fun currency() = tip?.currency ?: "EUR"

    private fun format(amount: Int) = priceFormatter.formatMoney(Money(amount, currency()), false)
}
