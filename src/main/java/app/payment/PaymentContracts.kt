/*
 * Declares the contracts the payment feature is built from: small action interfaces for
 * formatting, PayPal setup, purchases, voucher renewal, lookups and payment settings, plus the
 * result types they return. Rx-based purchases report through a Single of PurchaseResult, while
 * suspending ones return their own sealed Result or the shared Result with ApiErrorResponse.
 * Voucher adapts server ticketing vouchers to TicketItem, and toVoucher decides from the state
 * string and validUntil whether a voucher is active or expired.
 */
package app.payment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.error.ApiErrorResponse
import app.model.Money
import app.payment.model.PaymentSetupRequest
import app.paymentmodel.PaymentMethod
import app.strings.CommonStrings
import app.text.UiText
import app.tickets.TicketItem
import com.dormeria.lib.api.models.ApiTicketingVoucherResponse
import destination.Destination
import io.reactivex.Single
import java.time.Instant
import result.Result

/** Formats an amount of money. */
interface FormatMoneyAction {
    fun formatMoney(money: Money, includeSymbol: Boolean): UiText
}

/** Formats a payment method for display. */
interface FormatPaymentMethodAction {
    fun formatPaymentMethod(paymentMethod: PaymentMethod, formatStyle: FormatStyle): UiText

    /**
     * Selects between a short and a detailed rendering of the same method.
     */
    enum class FormatStyle { SHORT, DETAILED }
}

interface CreatePaypalClientTokenAction {
    /**
     * A Failure makes the add-PayPal flow show the error's message and stop before the browser
     * opens; on success the token string goes to tokenize and is kept in the Waiting state.
     */
    suspend fun fetchClientToken(): Result<String, ApiErrorResponse>
}

/** Starts the PayPal vault flow, which continues in the browser. */
interface StartPaypalFlowAction {
    suspend fun tokenize(activity: FragmentActivity, token: String): Result

    /**
     * Success only means the browser flow was started; the account itself arrives later as a
     * browser result.
     */
    sealed class Result {
        data object Success : Result()
        data object Failure : Result()
    }
}

/** Saves the PayPal account that the browser flow authorised. */
interface AddPaypalPaymentMethodAction {
    /**
     * The new method is not returned; the implementation in PaymentServices instead clears the
     * cached list, so the next fetch includes it.
     */
    suspend operator fun invoke(nonce: String, deviceData: String): Result<Unit, ApiErrorResponse>
}

interface PreferredPaymentMethodSetter {
    fun set(paymentMethod: PaymentMethod)
}

interface CreditPackagePurchaser {
    fun purchase(hostFragment: Fragment, credits: Int, price: Int, paymentMethod: PaymentMethod): Single<PurchaseResult>
}

interface VoucherRenewer {
    suspend fun renew(voucherId: String, fragment: Fragment, paymentMethod: PaymentMethod): ApiResponse<Voucher>
}

interface TicketingProductPurchaser {
    suspend fun purchase(
        ticketingProductId: String,
        ticketId: String,
        fragment: Fragment,
        options: Map<String, Any?>,
        additionalOptions: Map<String, Any?>,
        paymentMethod: PaymentMethod,
    ): Result

    sealed class Result {
        data class Success(val voucher: Voucher) : Result()
        data class Failure(val message: UiText) : Result()
    }
}

interface PaymentMethodLookup {
    fun lookup(paymentMethodId: String): Single<PaymentMethod>
}

interface FindPaymentMethodAction {
    suspend fun fetchProfile(id: String): PaymentMethod
}

interface RepositoryClearer {
    operator fun invoke()
}

interface TipCreator {
    fun create(hostFragment: Fragment, rideId: String, amount: Int, paymentMethod: PaymentMethod): Single<PurchaseResult>
}

/** Buys a personal discount. */
interface PurchasePersonalDiscountAction {
    fun purchase(hostFragment: Fragment, personalDiscountTypeId: String, paymentMethod: PaymentMethod, validFromDate: Instant): Single<PurchaseResult>
}

/** Where the user adds a payment method of a type. */
interface PaymentSettings {
    operator fun invoke(type: Type): Result<Destination, Error>

    enum class Type { CreditCard, Sepa, Paypal }

    enum class Error {
        Unavailable;

        /**
         * The only constant, Unavailable, maps to the generic error text.
         */
        fun toUiText(): UiText = UiText.fromResource(CommonStrings.ERROR_GENERIC)
    }
}

interface GetPaymentMethodsAction {
    suspend fun fetchPaymentMethods(): Result<List<PaymentMethod>, ApiErrorResponse>
}

/** The payment method types that may pay for a request. */
interface GetPaymentMethodTypesAction {
    suspend fun fetchPaymentMethodTypes(request: PaymentSetupRequest): List<String>
}

/** Runs a purchase with a payment method; [purchase] gets the payment token (PayPal) or null. */
interface PurchaseAction {
    fun purchase(hostFragment: Fragment, paymentMethod: PaymentMethod, purchase: (String?) -> Single<PurchaseResult>): Single<PurchaseResult>
}

/**
 * Cancelled and ConnectivityError carry no data; Success wraps whatever the purchase produced as
 * Any?, and Failure may have no message.
 */
sealed class PurchaseResult {
    data class Success(val value: Any?) : PurchaseResult()
    data class Failure(val value: UiText?) : PurchaseResult()
    data object Cancelled : PurchaseResult()
    data object ConnectivityError : PurchaseResult()
}

/**
 * Only a Success case is declared, so renew's result always carries the voucher as its value.
 */
interface ApiResponse<out T> {
    data class Success<T>(val value: T) : ApiResponse<T>
}

data class Voucher(
    val id: String,
    val title: String,
    val subtitle: String?,
    val details: String?,
    val label: String?,
    val ticketUrl: String,
    val active: Boolean,
    val renewable: Boolean,
    val expired: Boolean,
) : TicketItem {
    override fun id() = id
    override fun title() = title
    override fun subtitle() = subtitle
    override fun details() = details
    override fun label() = label
    /**
     * Reports renewable, so exactly the renewable vouchers are highlighted.
     */
    override fun isHighlighted() = renewable
    override fun isExpired() = expired
    override fun ticketUrl() = ticketUrl
}

fun ApiTicketingVoucherResponse.toVoucher(): Voucher {
    // A voucher is expired either by the server's state string or by a validUntil already in the
    // past.
    val expired = state == "expired" || validUntil < Instant.now()
    // Worked example: state "active" with validUntil an hour ago gives expired true and active
    // false; "active" with a future validUntil gives active true; any other state gives active
    // false.
    return Voucher(id, title, subtitle, details, label, ticketUrl, state == "active" && !expired, renewable, expired)
}
