/*
 * Backs the payment overview screen: it loads saved payment methods, credit balance and discounts
 * and turns them into six cards. Taps become a reload, a sheet of purchase options, or a route
 * event. refresh runs on creation and on Retry; loading is true while the three requests run. Any
 * failure ends in a retryable error dialog instead of new cards. Screens subscribe to the exposed
 * Observables, and route events reach only current subscribers.
 */
package payment

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.R
import app.dialog.DialogState
import app.model.Money
import app.payment.FormatPaymentMethodAction
import app.payment.FormatMoneyAction
import app.paymentdata.toPaymentMethod
import app.paymentmodel.PaymentMethod
import app.service.ApiResult
import app.service.ApiService
import app.strings.CommonStrings
import app.text.UiText
import event.ClickEvent
import icons.IconResources
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/** What a tap on the payment overview (a card, a sheet option, retry) asks for. */
sealed class PaymentClick : ClickEvent {
    data object Methods : PaymentClick()
    data object Credits : PaymentClick()
    data object BuyCredits : PaymentClick()
    data object RedeemCode : PaymentClick()
    data object Discounts : PaymentClick()
    data object ServiceCredit : PaymentClick()
    data object Account : PaymentClick()
    data object Paypal : PaymentClick()
    data object Retry : PaymentClick()
}

/** One card of the payment overview. */
class PaymentItem(
    @DrawableRes private val icon: Int,
    private val click: ClickEvent,
    private val text: UiText,
    private val rows: List<Pair<UiText, UiText?>>,
    @ColorRes private val textColor: Int = R.color.on_surface,
    @ColorRes private val secondaryTextColor: Int? = null,
) {
    fun iconRes() = icon
    fun clickEvent() = click
    fun title() = text
    fun lines() = rows
    fun textColorRes() = textColor
    fun secondaryTextColorRes() = secondaryTextColor
}

/** The six cards of the payment overview. */
class PaymentItems(private val cards: List<PaymentItem>) {
    /**
     * The indices match the order of the list built in refresh: methods, credits, discounts,
     * service credit, account, PayPal. Changing one means changing the other.
     */
    fun paymentMethodsItem() = cards[0]
    fun creditsItem() = cards[1]
    fun personalDiscountsItem() = cards[2]
    fun serviceCreditItem() = cards[3]
    fun accountItem() = cards[4]
    fun paymentItem() = cards[5]
}

class PurchaseOption(private val text: UiText, private val details: UiText, private val click: ClickEvent) {
    fun title() = text
    fun description() = details
    fun value() = click
}

/** The choices the credits card offers: buying credits, and redeeming a code if the user may. */
class PurchaseOptions(private val primary: PurchaseOption, private val second: PurchaseOption?) {
    fun primaryOption() = primary
    fun secondOption() = second
}

/** The payment overview: the user's methods, credits, discounts and service credit, and where each card leads. */
class PaymentViewModel(
    private val iokiService: ApiService,
    private val priceFormatter: FormatMoneyAction,
    private val paymentMethodFormatter: FormatPaymentMethodAction,
) : ViewModel() {
    /**
     * Keeps the last cards, so a subscriber that arrives later still gets them.
     */
    private val items = BehaviorSubject.create<PaymentItems>()
    private val loadingState = BehaviorSubject.createDefault(false)
    private val errorStates = PublishSubject.create<DialogState>()
    private val options = PublishSubject.create<PurchaseOptions>()
    private val routes = PublishSubject.create<PaymentClick>()

    val paymentItems: Observable<PaymentItems> = items.hide()
    val errors: Observable<DialogState> = errorStates.hide()
    val purchaseOptions: Observable<PurchaseOptions> = options.hide()
    /**
     * Starts at false and emits only when the value changes.
     */
    val loading: Observable<Boolean> = loadingState.distinctUntilChanged()
    val paymentRoute = route(PaymentClick.Paypal)
    val creditsRoute = route(PaymentClick.BuyCredits)
    val personalDiscountsRoute = route(PaymentClick.Discounts)
    val serviceCreditRoute = route(PaymentClick.ServiceCredit)
    val paymentMethodsRoute = route(PaymentClick.Methods)
    val backRoute = route(PaymentClick.Account)
    val serviceCreditPromo = route(PaymentClick.RedeemCode)

    init {
        refresh()
    }

    /**
     * Each route is the shared click stream narrowed to one click and mapped to Unit. A click
     * emitted while nobody listens is lost.
     */
    private fun route(click: PaymentClick): Observable<Unit> = routes.filter { it == click }.map { }

    fun onItemClicked(event: ClickEvent) {
        // Branch order matters: Credits and Retry are matched before the general PaymentClick
        // branch, so they never reach routes. A ClickEvent that is not a PaymentClick does
        // nothing.
        when (event) {
            PaymentClick.Retry -> refresh()
            // Credits opens a sheet whose options carry BuyCredits and RedeemCode. Tapping one of
            // those comes back here and is routed.
            PaymentClick.Credits -> options.onNext(
                PurchaseOptions(
                    PurchaseOption(UiText.fromResource(R.string.payment_buy_credits), UiText.fromResource(R.string.payment_buy_credits_description), PaymentClick.BuyCredits),
                    PurchaseOption(UiText.fromResource(R.string.payment_redeem_code), UiText.fromResource(R.string.payment_redeem_code_description), PaymentClick.RedeemCode),
                )
            )
            is PaymentClick -> routes.onNext(event)
        }
    }

    fun refresh() {
        viewModelScope.launch {
            loadingState.onNext(true)
            // The three requests start together and run concurrently. Loading switches off only
            // after all three have finished.
            val methods = async { iokiService.fetchSavedCards() }
            val balance = async { iokiService.fetchCreditBalance() }
            val discounts = async { iokiService.fetchDiscounts() }
            val results = listOf(methods.await(), balance.await(), discounts.await())
            loadingState.onNext(false)
            // Results are checked in order: methods, balance, discounts. The first failure decides
            // the message: network text for a connectivity failure, generic text otherwise. Retry
            // on the dialog calls refresh again.
            val failure = results.firstOrNull { it !is ApiResult.Success }
            if (failure != null) {
                val text = if (failure is ApiResult.ConnectivityFailure) CommonStrings.ERROR_NETWORK else CommonStrings.ERROR_GENERIC
                errorStates.onNext(DialogState.RetryableState(UiText.fromResource(text), PaymentClick.Retry))
                return@launch
            }
            // These casts hold because the check above returned on any non-Success result. A
            // second await on a finished Deferred returns the same result again.
            val saved = (methods.await() as ApiResult.Success).data
            val credits = (balance.await() as ApiResult.Success).data
            val discountTypes = (discounts.await() as ApiResult.Success).data
            // PayPal accounts are left out of the methods card. The last card lists them instead,
            // by e-mail or, when that is missing, by label.
            val cards = saved.map { it.toPaymentMethod() }.filterNot { it is PaymentMethod.PaypalPayment }
            // The credits count both picks the plural form and fills it in. The credits,
            // service-credit and account cards always have one line, so their 0 empty resource is
            // never used.
            items.onNext(
                PaymentItems(
                    listOf(
                        card(IconResources.creditCard, PaymentClick.Methods, R.string.payment_methods_title,
                            cards.map { paymentMethodFormatter.formatPaymentMethod(it, FormatPaymentMethodAction.FormatStyle.DETAILED) to null }, R.string.payment_methods_empty),
                        card(IconResources.ticket, PaymentClick.Credits, CommonStrings.CREDITS_TITLE,
                            listOf(UiText.fromPlurals(R.plurals.payment_credits, credits.credits, credits.credits) to null), 0),
                        card(IconResources.promoIcon, PaymentClick.Discounts, R.string.payment_discounts_title,
                            discountTypes.map { UiText.fromString(it.title) to priceFormatter.formatMoney(Money(it.price.amount, it.price.currency), true) },
                            R.string.payment_discounts_empty),
                        card(IconResources.invoice, PaymentClick.ServiceCredit, R.string.payment_service_credit_title,
                            listOf(priceFormatter.formatMoney(Money(credits.serviceCredit.amount, credits.serviceCredit.currency), false) to null), 0),
                        card(IconResources.addressIcon, PaymentClick.Account, R.string.payment_account_title,
                            listOf(UiText.fromResource(R.string.payment_account_description) to null), 0),
                        card(IconResources.emailIcon, PaymentClick.Paypal, CommonStrings.PAYPAL,
                            saved.filter { it.paymentMethodType == PaymentMethod.PAYPAL }.map { UiText.fromString(it.email ?: it.label) to null },
                            R.string.payment_paypal_empty),
                    )
                )
            )
        }
    }

    /**
     * An empty list becomes one line with the empty text, drawn in the secondary color as the main
     * text color. Otherwise the lines keep the default main color, and their second parts get the
     * secondary color. For example, no discounts gives one payment_discounts_empty line.
     */
    private fun card(@DrawableRes icon: Int, click: PaymentClick, title: Int, lines: List<Pair<UiText, UiText?>>, empty: Int) =
        if (lines.isEmpty()) PaymentItem(icon, click, UiText.fromResource(title), listOf(UiText.fromResource(empty) to null), R.color.on_surface_secondary)
        else PaymentItem(icon, click, UiText.fromResource(title), lines, secondaryTextColor = R.color.on_surface_secondary)
}
