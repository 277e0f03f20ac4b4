/*
 * Runs the ticket shop for one ride. On creation two coroutines start: one loads the ride's
 * products once, and the other follows the payment setups. Both end in publish, which rebuilds the
 * whole ready state from the stored products, the selected product, the two option value maps, the
 * payment method and its choices. Each user input writes a value and republishes. Buying hands
 * copies of the value maps to the purchaser, and events carry the bought ticket's id, or null when
 * back is pressed on the product list.
 */
package calrivik

import actions.GetInitialDataAction
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.flow.ErrorFlow
import app.flow.EventChannel
import app.model.Money
import app.payment.FormatPaymentMethodAction
import app.payment.FormatMoneyAction
import app.payment.TicketingProductPurchaser
import app.service.ApiResult
import app.strings.CommonStrings
import app.text.UiText
import app.time.TimeFormatter
import calrivik.CalriVikState.CalriVikLoadingState
import calrivik.CalriVikState.CalriVikReadyState
import calrivik.TicketOption.DateOption.TicketOptionConstraint
import calrivik.TicketOption.TicketOptionKind
import com.dormeria.lib.api.models.ApiTicketingOption
import com.dormeria.lib.api.models.ApiTicketingProductResponse
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import payment.StreamPaymentMethodsAndPreferredPaymentMethodAction
import solmelor.SolmeLorItem

abstract class CalriVikViewModel : ViewModel() {
    abstract val state: StateFlow<CalriVikState>
    abstract val messages: ErrorFlow

    /** The id of the ticket bought, or null when the shop closes without one. */
    abstract val events: Flow<String?>

    abstract fun onBackClicked()
    abstract fun onItemSelected(id: String)
    abstract fun onOptionExpanded(id: String, fragment: Fragment)
    abstract fun onConstraintChanged(optionId: String, millis: Long, constraintId: TicketOptionKind)
    abstract fun onTimeChanged(optionId: String, hour: Int, minute: Int, constraintId: TicketOptionKind)
    abstract fun onValueChanged(optionId: String, value: Any, selectedId: TicketOptionKind)
}

/**
 * The ticket shop: the products for a ride, the options of the one selected, the payment method,
 * and buying. Option values are kept as the server takes them: a dropdown's item id, a date or
 * date-time as ISO text.
 */
internal class CalriVikViewModelImpl(
    private val rideId: String?,
    private val getInitialDataAction: GetInitialDataAction,
    private val timeFormatter: TimeFormatter,
    private val paymentMethodFormatter: FormatPaymentMethodAction,
    private val priceFormatter: FormatMoneyAction,
    private val purchaser: TicketingProductPurchaser,
    private val paymentMethods: StreamPaymentMethodsAndPreferredPaymentMethodAction,
) : CalriVikViewModel() {
    /**
     * Stays null until the load finishes. A failed load leaves an empty list, so the screen then
     * shows no products rather than staying in loading.
     */
    private var products: List<ApiTicketingProductResponse>? = null
    private var selectedId: String? = null
    /**
     * Option values by option id, one map per kind. Both maps are cleared whenever the selection
     * changes.
     */
    private val values = mapOf(TicketOptionKind.PURCHASE to mutableMapOf<String, Any?>(), TicketOptionKind.REDEMPTION to mutableMapOf())
    private var paymentMethod: PaymentMethod = PaymentMethod.PaymentMethodUnavailable
    private var details = emptyList<SolmeLorItem>()
    private val mutableState = MutableStateFlow<CalriVikState>(CalriVikLoadingState)
    override val state: StateFlow<CalriVikState> = mutableState
    private val errors = EventChannel.create<UiText>()
    override val messages: ErrorFlow = errors.flow
    private val results = EventChannel.create<String?>()
    override val events: Flow<String?> = results.flow.map { it.acknowledge(); it.value }

    init {
        viewModelScope.launch {
            val result = getInitialDataAction(rideId)
            // Any result other than success emits the generic error message once.
            if (result !is ApiResult.Success) errors.emit(UiText.fromResource(CommonStrings.errorGeneric))
            products = (result as? ApiResult.Success)?.data.orEmpty()
            publish()
        }
        viewModelScope.launch {
            paymentMethods().collect { setup ->
                paymentMethod = (setup.preferredPaymentMethod ?: setup.paymentMethods.firstOrNull())?.let(::shopMethod) ?: PaymentMethod.PaymentMethodUnavailable
                // One choice per method, written in the detailed style. Picking it makes that
                // method the shop's, labelled in the short style, and republishes.
                details = setup.paymentMethods.map { method ->
                    SolmeLorItem(paymentMethodFormatter.formatPaymentMethod(method, FormatPaymentMethodAction.FormatStyle.DETAILED), {
                        paymentMethod = shopMethod(method)
                        publish()
                    })
                }
                publish()
            }
        }
    }

    private fun shopMethod(method: app.paymentmodel.PaymentMethod): PaymentMethod {
        val label = paymentMethodFormatter.formatPaymentMethod(method, FormatPaymentMethodAction.FormatStyle.SHORT)
        return if (method is app.paymentmodel.PaymentMethod.Card) PaymentMethod.PaymentMethodCard(method, label) else PaymentMethod.PaymentMethodOther(method, label)
    }

    private fun publish() {
        // Payment setups that arrive first are only stored; they show once the products are in.
        val products = products ?: return
        // Merges both kinds into one map. For an id present in both, the redemption value wins.
        val selection = values.getValue(TicketOptionKind.PURCHASE) + values.getValue(TicketOptionKind.REDEMPTION)
        mutableState.value = CalriVikReadyState(
            products.map { product ->
                CalriVikState.Item(
                    product.id,
                    product.title,
                    product.description,
                    priceFormatter.formatMoney(Money(product.price.amount, product.price.currency), true),
                    product.purchaseOptions.map { option(it, selection[it.id]) },
                    product.redemptionOptions.map { option(it, selection[it.id]) },
                )
            },
            selectedId,
            paymentMethod,
            selection,
            details,
        )
    }

    /**
     * Formats the day at midnight UTC, in UTC, so the day shown is the stored date whatever the
     * device's zone.
     */
    private fun formatDate(date: LocalDate) =
        timeFormatter.format(date.atStartOfDay(ZoneOffset.UTC).toInstant(), ZoneOffset.UTC, TimeFormatter.TimeStyle.DATE_SHORT).toString()

    /**
     * Turns a server option into its typed model, given the value stored under its id. Any type
     * not listed becomes a string option.
     */
    private fun option(option: ApiTicketingOption, value: Any?): TicketOption = when (option.type) {
        "boolean" -> TicketOption.BooleanOption(option.id, option.label, value as Boolean?, option.required)
        "integer" -> TicketOption.IntegerOption(option.id, option.label, value as Int?, option.required)
        "number" -> TicketOption.NumberOption(option.id, option.label, value as Float?, option.required)
        "dropdown" -> option.items.map { TicketOption.DropdownOption.DropdownItem(it.id, it.label) }.let { items ->
            TicketOption.DropdownOption(option.id, option.label, items, items.find { it.id == value }, option.required)
        }
        "date" -> (value as String?)?.let(LocalDate::parse).let { date ->
            val constraint = TicketOptionConstraint.entries.find { it.name.equals(option.constraint, ignoreCase = true) } ?: TicketOptionConstraint.NONE
            // With no stored date the picker opens at today, but displayValue stays null, which
            // TicketOptionHelper.instant reads as unpicked. The constraint matches its enum name
            // in any case (for example, "future" gives FUTURE) and falls back to NONE.
            TicketOption.DateOption(option.id, option.label, date ?: LocalDate.now(), date?.let(::formatDate), constraint, option.required)
        }
        "datetime" -> (value as String?)?.let(LocalDateTime::parse).let { dateTime ->
            TicketOption.DateTimeOption(option.id, option.label, dateTime, dateTime?.toLocalDate()?.let(::formatDate), dateTime?.toLocalTime()?.toString(), option.required)
        }
        else -> TicketOption.StringOption(option.id, option.label, value as String?, option.required)
    }

    /**
     * The server type of an option of the selected product. Null when no product is selected or
     * the product has no such option.
     */
    private fun type(optionId: String) = products.orEmpty().find { it.id == selectedId }
        ?.let { it.purchaseOptions + it.redemptionOptions }?.find { it.id == optionId }?.type

    private fun set(kind: TicketOptionKind, optionId: String, value: Any?) {
        values.getValue(kind)[optionId] = value
        publish()
    }

    override fun onBackClicked() {
        // With a product selected, back clears the selection and its values. From the list it
        // emits null, which closes the shop without a ticket.
        if (selectedId != null) select(null) else viewModelScope.launch { results.emit(null) }
    }

    override fun onItemSelected(id: String) = select(id)

    private fun select(id: String?) {
        selectedId = id
        values.values.forEach { it.clear() }
        publish()
    }

    /**
     * Buys the product [id] through the purchaser, which is given the fragment. With no payment
     * method, nothing happens.
     */
    override fun onOptionExpanded(id: String, fragment: Fragment) {
        val method = when (val selected = paymentMethod) {
            is PaymentMethod.PaymentMethodCard -> selected.method
            is PaymentMethod.PaymentMethodOther -> selected.method
            PaymentMethod.PaymentMethodUnavailable -> return
        }
        viewModelScope.launch {
            // toMap copies each map, so edits made during the purchase do not reach it.
            val purchase = values.getValue(TicketOptionKind.PURCHASE).toMap()
            val redemption = values.getValue(TicketOptionKind.REDEMPTION).toMap()
            // A missing ride id is sent as an empty string. Success emits the voucher id as the
            // shop's result, and failure emits the purchaser's message.
            when (val result = purchaser.purchase(id, rideId.orEmpty(), fragment, purchase, redemption, method)) {
                is TicketingProductPurchaser.Result.Success -> results.emit(result.voucher.id)
                is TicketingProductPurchaser.Result.Failure -> errors.emit(result.message)
            }
        }
    }

    /** A date picked: the date of a date option, or the day of a date-time option (at its time, else midnight). */
    override fun onConstraintChanged(optionId: String, millis: Long, constraintId: TicketOptionKind) {
        // The picker's millis are read as a UTC day, matching the midnight-UTC instant that
        // TicketOptionHelper.instant hands the picker.
        val date = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
        // With no product selected the type is unknown, so only the date is stored, even for a
        // date-time option.
        val current = values.getValue(constraintId)[optionId] as String?
        set(constraintId, optionId, if (type(optionId) == "datetime") date.atTime(current?.let { LocalDateTime.parse(it).toLocalTime() } ?: LocalTime.MIDNIGHT).toString() else date.toString())
    }

    /** A time picked for a date-time option, on its day, else today. */
    override fun onTimeChanged(optionId: String, hour: Int, minute: Int, constraintId: TicketOptionKind) {
        // For example, a stored value on some day at 08:00, with hour 14 and minute 30, becomes
        // that day at 14:30, written as ISO text.
        val date = (values.getValue(constraintId)[optionId] as String?)?.let { LocalDateTime.parse(it).toLocalDate() } ?: LocalDate.now()
        set(constraintId, optionId, date.atTime(hour, minute).toString())
    }

    /**
     * Dropdown items are stored as their id, and blank text as null, which unsets the option. Any
     * other value is stored as given.
     */
    override fun onValueChanged(optionId: String, value: Any, selectedId: TicketOptionKind) {
        set(selectedId, optionId, when (value) {
            is TicketOption.DropdownOption.DropdownItem -> value.id
            is String -> value.takeIf { it.isNotBlank() }
            else -> value
        })
    }
}
