/*
 * Wires the payment feature together: it builds one saved-methods cache, one preferred-method
 * store and one StripeSdk, and hands them to the actions it exposes as AppServices members.
 * Fetching, lookup, streaming, clearing and the PayPal add step all share that cache. Credit,
 * voucher, ticketing, booking and discount purchases all go through one PaypalPurchaseAction.
 * Properties initialise top to bottom, so each may only use those declared above it.
 */
package app.payment

import android.content.SharedPreferences
import app.error.ApiErrorResponse
import app.payment.model.PaymentSetupRequest
import app.paymentdata.PaymentMethodRepository
import app.paymentdata.PreferredPaymentMethodRepository
import app.paymentmodel.PaymentMethod
import app.service.ApiService
import app.service.handleApiResult
import app.service.messageOf
import destination.ManageLogPay
import java.util.Locale
import result.success
import stripe.StripeSdk
import ui.navigation.destination.PaymentRedirection

/** The app's payment services over the server client; the startup assigns it to AppServices.instance. */
class PaymentServices(iokiService: ApiService, preferences: SharedPreferences) : AppServices {
    private val repository = PaymentMethodRepository(iokiService)
    private val preferredRepository = PreferredPaymentMethodRepository(preferences)
    /**
     * The same instance fills both of PaymentRecoveryAction's Stripe parameters.
     */
    private val stripe = StripeSdk()

    override val priceFormatter = LocalizedPriceFormatter(Locale.getDefault())
    override val createPaypalClientTokenAction = PaypalPaymentMethodProvider(iokiService)
    override val startPaypalFlowAction = PayPalTokenizer()
    override val preferredPaymentMethodSetter = PreferredPaymentMethodSetAction(preferredRepository)
    override val preferredSelector = PreferredPaymentMethodSelector(preferredRepository)
    override val paymentMethodFormatter = PaymentMethodFormatter()
    override val paymentMethods = object : GetPaymentMethodsAction {
        override suspend fun fetchPaymentMethods() = repository.fetch()
    }

    /** Only methods that can be charged online pay for anything the app sells. */
    override val paymentMethodTypes = object : GetPaymentMethodTypesAction {
        // The request's purpose is ignored: every purpose gets the same three types, card first.
        override suspend fun fetchPaymentMethodTypes(request: PaymentSetupRequest) =
            listOf(PaymentMethod.CARD, PaymentMethod.PAYPAL, PaymentMethod.SEPA)
    }
    /**
     * Must stay below paymentMethodTypes, paymentMethods and preferredSelector; declared later,
     * they would still be null when passed here.
     */
    override val paymentSetupProvider = PaymentMethodSelector(paymentMethodTypes, paymentMethods, preferredSelector)
    override val addPaypalPaymentMethodAction = object : AddPaypalPaymentMethodAction {
        // On success the cache is cleared so the new PayPal account appears on the next fetch; a
        // server error keeps its message when messageOf finds one, and otherwise becomes the
        // generic failure.
        override suspend fun invoke(nonce: String, deviceData: String) =
            iokiService.addPaypalPaymentMethod(nonce, deviceData).handleApiResult(
                onSuccess = { repository.clear().success() },
                onApiError = { error -> error.messageOf()?.let { ApiErrorResponse.fromMessage(it) } ?: ApiErrorResponse.genericFailure() },
                onConnectivityFailure = { ApiErrorResponse.connectivityFailure() },
                onUnexpectedFailure = { ApiErrorResponse.genericFailure() },
            )
    }
    /**
     * Needs createPaypalClientTokenAction initialised first, and must itself come before every
     * purchaser below.
     */
    private val purchaseAction = PaypalPurchaseAction(createPaypalClientTokenAction)
    override val paymentFlowLauncher = PaymentRecoveryAction(iokiService, stripe, stripe, purchaseAction)
    override val creditPackagePurchaser = CreditPackagePurchaseAction(purchaseAction, iokiService)
    override val voucherRenewer = RenewVoucherAction(purchaseAction, iokiService)
    override val paymentSettings = object : PaymentSettings {
        // Each type opens ManageLogPay at its redirection, and the result is always a success, so
        // Error.Unavailable never comes from here.
        override fun invoke(type: PaymentSettings.Type) = when (type) {
            PaymentSettings.Type.CreditCard -> ManageLogPay(PaymentRedirection.CARD)
            PaymentSettings.Type.Sepa -> ManageLogPay(PaymentRedirection.SEPA_DEBIT)
            PaymentSettings.Type.Paypal -> ManageLogPay(PaymentRedirection.PAYPAL)
        }.success()
    }
    override val ticketingProductPurchaser = TicketingProductPurchaseAction(purchaseAction, iokiService)
    /**
     * Declared without override, so it is reached through PaymentServices itself.
     */
    val bookingPurchase = BookingPurchase(purchaseAction, iokiService)
    override val browserSwitcher = PaypalAuthFlow()
    override val paymentMethodLookup = PaymentMethodLookupAction(repository)
    override val authService = ProfileRepositoryWrapper(repository)
    override val clearPaymentMethods = RepositoryClearAction(repository)
    override val streamPaymentMethodsAction = PaymentMethodStreamAction(repository)
    override val purchasePersonalDiscountAction = PersonalDiscountPurchase(purchaseAction, iokiService)
}
