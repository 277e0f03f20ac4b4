/*
 * Holds the personal-discount screen's raw state, what the screen shows, the user's actions and
 * the events sent to it. toViewState is the step from PersonalDiscountsUiState to
 * PersonalDiscountsViewState: it copies the list and choice, falls back to resource texts where
 * nothing is chosen, and formats the payment method.
 */
package feature.personal.discounts

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.R
import app.component.AppComponent
import app.navigation.AppNavigationConfig
import app.payment.AppServices
import app.payment.FormatPaymentMethodAction
import app.paymentmodel.PaymentMethod
import app.text.UiText
import core.AppSettings
import destination.Destination

/** The screen's data: the discounts, the methods that may pay, and what the user chose. */
sealed class PersonalDiscountsUiState {
    data object Loading : PersonalDiscountsUiState()

    /**
     * isLoading is a flag inside Content, separate from the Loading state, and keeps isEnabled
     * false while true.
     */
    data class Content(
        val items: List<PersonalDiscountItem>,
        val paymentMethods: List<PaymentMethod>,
        val selectedItem: PersonalDiscountItem?,
        val paymentMethod: PaymentMethod?,
        val isLoading: Boolean,
    ) : PersonalDiscountsUiState()
}

/** What the screen shows: the list and the box with the price, the method, the start date and Buy. */
sealed class PersonalDiscountsViewState {
    data object Loading : PersonalDiscountsViewState()

    /**
     * count holds a string resource id, which toViewState always sets to personal_discounts_buy.
     */
    data class Content(
        val items: List<PersonalDiscountItem>,
        val selectedDiscount: PersonalDiscountItem?,
        val summaryText: UiText,
        @StringRes val count: Int,
        val detailText: UiText,
        val isEnabled: Boolean,
    ) : PersonalDiscountsViewState()
}

/**
 * Example: Content with a selected item, no payment method and isLoading false yields that item's
 * date text, the add-method text and isEnabled true; with no selected item the valid-from text is
 * used and isEnabled is false.
 */
fun PersonalDiscountsUiState.toViewState(formatter: FormatPaymentMethodAction): PersonalDiscountsViewState = when (this) {
    PersonalDiscountsUiState.Loading -> PersonalDiscountsViewState.Loading
    is PersonalDiscountsUiState.Content -> PersonalDiscountsViewState.Content(
        items = items,
        selectedDiscount = selectedItem,
        summaryText = selectedItem?.validFromDateText ?: UiText.fromResource(R.string.personal_discounts_valid_from),
        count = R.string.personal_discounts_buy,
        detailText = paymentMethod?.let { formatter.formatPaymentMethod(it, FormatPaymentMethodAction.FormatStyle.SHORT) }
            ?: UiText.fromResource(R.string.personal_discounts_add_method),
        isEnabled = !isLoading && selectedItem != null,
    )
}

/** What the user does on the personal-discount screen. */
sealed class PersonalDiscountAction {
    /** A discount was chosen. */
    data class PreferenceToggled(private val item: PersonalDiscountItem) : PersonalDiscountAction() {
        /**
         * item is private, so callers read it through value(); equality and toString still use it
         * as the data class property.
         */
        fun value() = item
    }

    /** Buy. */
    data object BackClicked : PersonalDiscountAction()

    /** Choose the payment method. */
    data object OpenSystemSettingsClicked : PersonalDiscountAction()

    /** Choose the start date. */
    data object SubmitClicked : PersonalDiscountAction()
}

/**
 * Pairs the text shown for a payment method with the method itself; DiscountListEvent carries a
 * list of them.
 */
data class DiscountOption(val displayName: UiText, val paymentMethod: PaymentMethod)

data object PurchaseCompleted
data object RefreshSignal
data class NavigateEvent(val destination: Destination)
data class DiscountListEvent(val items: List<DiscountOption>)

/**
 * A fresh component is built on every create, and its get() result is cast unchecked to T, so a
 * wrong modelClass surfaces only where the value is used.
 */
object PersonalDiscountViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = DaggerComponent.builder()
        .appModule(AppSettings.instance)
        .networkModule(AppNavigationConfig.instance)
        .storageModule(AppServices.instance)
        .clockModule(AppComponent.instance)
        .build()
        .get() as T
}
