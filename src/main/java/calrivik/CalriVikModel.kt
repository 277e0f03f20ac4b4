/*
 * Models the ticket shop screen: a state that is either loading or ready, and the actions the
 * screen reports. The ready state holds the products, the selected product id, the payment method,
 * the option values by option id and the payment method choices. Each product's options are typed
 * by the kind of value they take. The helper turns an option into what the pickers take, and the
 * payment method builds the text that joins the price and the method's label.
 */
package calrivik

import app.R
import app.text.UiText
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import solmelor.SolmeLorItem

sealed class CalriVikState {
    data object CalriVikLoadingState : CalriVikState()

    /**
     * selectedItemId is null when no product is selected. selection maps an option id to its
     * value, and details lists the payment methods the user can switch to.
     */
    data class CalriVikReadyState(
        val items: List<Item>,
        val selectedItemId: String?,
        val paymentMethod: PaymentMethod,
        val selection: Map<String, Any?>,
        val details: List<SolmeLorItem>,
    ) : CalriVikState()

    /** A ticket product on sale. */
    data class Item(
        val id: String,
        val title: String,
        val subtitle: String,
        val price: UiText?,
        val purchaseOptions: List<TicketOption>,
        val redemptionOptions: List<TicketOption>,
    ) {
        /** Every required option has a value. */
        fun isPurchasable(selection: Map<String, Any?>) =
            (purchaseOptions + redemptionOptions).all { !it.required || selection[it.id] != null }
    }

    object CalriVikErrorState {
        fun fromState(state: CalriVikState): Boolean = state is CalriVikLoadingState
    }
}

/**
 * Every action that names an option also carries a TicketOptionKind, telling whether the option is
 * among the product's purchase or redemption options.
 */
sealed class CalriVikAction {
    data object BackClicked : CalriVikAction()
    data class ItemSelectedAction(val optionId: String) : CalriVikAction()
    data class OptionExpandedAction(val optionId: String) : CalriVikAction()
    data class OptionConstraintChangedAction(
        val optionId: String,
        val title: String,
        val date: Instant?,
        val type: TicketOption.DateOption.TicketOptionConstraint,
        val constraintId: TicketOption.TicketOptionKind,
    ) : CalriVikAction()
    /**
     * initialTime is an hour and minute pair, as TicketOptionHelper.time returns it. amount is a
     * number, as TicketOptionHelper.amount returns it.
     */
    data class OptionPurchaseAction(
        val optionId: String,
        val amount: Number?,
        val initialTime: Pair<Int, Int>?,
        val constraintId: TicketOption.TicketOptionKind,
    ) : CalriVikAction()
    data class OptionDetailsAction(val items: List<SolmeLorItem>) : CalriVikAction()
    data class OptionValueChangedAction(val optionId: String, val value: Any, val valueId: TicketOption.TicketOptionKind) : CalriVikAction()
}

/** An option of a ticket product and the value the user gave it. */
sealed class TicketOption {
    abstract val id: String
    abstract val label: String
    /**
     * Each subtype supplies the value in its own type, and null means unset. A date option is the
     * exception: its value is never null.
     */
    abstract val value: Any?
    abstract val required: Boolean

    data class BooleanOption(override val id: String, override val label: String, override val value: Boolean?, override val required: Boolean) : TicketOption()

    data class DropdownOption(override val id: String, override val label: String, val items: List<DropdownItem>, val selected: DropdownItem?, override val required: Boolean) : TicketOption() {
        /**
         * A dropdown's value is the selected item itself, not its id.
         */
        override val value get() = selected

        data class DropdownItem(val id: String, val label: String)
    }

    data class IntegerOption(override val id: String, override val label: String, override val value: Int?, override val required: Boolean) : TicketOption()

    data class NumberOption(override val id: String, override val label: String, override val value: Float?, override val required: Boolean) : TicketOption()

    data class StringOption(override val id: String, override val label: String, override val value: String?, override val required: Boolean) : TicketOption()

    /** [value] is the date the picker opens at; [displayValue] is null until the user picks one. */
    data class DateOption(override val id: String, override val label: String, override val value: LocalDate, val displayValue: String?, val constraint: TicketOptionConstraint, override val required: Boolean) : TicketOption() {
        enum class TicketOptionConstraint { NONE, BIRTHDAY, FUTURE }
    }

    data class DateTimeOption(override val id: String, override val label: String, override val value: LocalDateTime?, val date: String?, val time: String?, override val required: Boolean) : TicketOption()

    enum class TicketOptionKind { PURCHASE, REDEMPTION }
}

object TicketOptionHelper {
    fun label(option: TicketOption) = option.label

    /**
     * The value of an integer or number option, or null for other kinds and for unset ones. For
     * example, an integer option holding 3 gives 3, and a boolean option gives null.
     */
    fun amount(option: TicketOption) = option.value as? Number

    /** The chosen date at midnight UTC, as the date pickers take it. */
    fun instant(option: TicketOption): Instant? = when (option) {
        is TicketOption.DateOption -> option.value.takeIf { option.displayValue != null }
        is TicketOption.DateTimeOption -> option.value?.toLocalDate()
        else -> null
    }?.atStartOfDay(ZoneOffset.UTC)?.toInstant()

    /**
     * The hour and minute of a date-time option's value, so 14:30 gives (14, 30). Null for other
     * options or when there is no value.
     */
    fun time(option: TicketOption): Pair<Int, Int>? = (option as? TicketOption.DateTimeOption)?.value?.let { it.hour to it.minute }
}

/** How the shop pays: the user's method with its label, or none to be had. */
sealed class PaymentMethod {
    data object PaymentMethodUnavailable : PaymentMethod()
    data class PaymentMethodCard(val method: app.paymentmodel.PaymentMethod, val label: UiText) : PaymentMethod()
    data class PaymentMethodOther(val method: app.paymentmodel.PaymentMethod, val label: UiText) : PaymentMethod()

    /**
     * Without a payment method the price is left out. Otherwise card and other methods fill the
     * same string with the price (empty when null) and the method's label.
     */
    fun labelFor(price: UiText?): UiText = when (this) {
        PaymentMethodUnavailable -> UiText.fromResource(R.string.ticket_shop_no_payment_method)
        is PaymentMethodCard -> UiText.fromResource(R.string.ticket_shop_price_method, price ?: UiText.Empty, label)
        is PaymentMethodOther -> UiText.fromResource(R.string.ticket_shop_price_method, price ?: UiText.Empty, label)
    }
}

/**
 * Resource ids kept under short names for the screen.
 */
object StringIds {
    val sectionHeader = R.string.section_header
    val buy = R.string.buy
    val calriVikTitle = R.string.calri_vik_title
}
