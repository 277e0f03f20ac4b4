/*
 * Loads the amount still owed for failed ride charges and the rides behind it, loads the user's
 * payment methods, and pays with the selected method. All state lives in Rx subjects. The
 * BehaviorSubjects replay their latest value to new subscribers. The PublishSubjects reach only
 * current subscribers. The SingleSubjects keep the first value they get and ignore any later ones.
 * The init block starts the fetch of pending payments and loadPaymentSetup side by side. Paying
 * runs the payment flow. Success completes finished(), failure re-enables paying and emits an
 * error, and a 3-D Secure result is handed to the view as an action to run with a fragment.
 */
package app.ixvilin.failedpayment

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.R
import app.model.Money
import app.navigation.AppNavigationConfig
import app.payment.AppServices
import app.payment.PaymentFlowLauncher
import app.payment.PaymentFlowLauncher.PaymentFlowResult
import app.payment.PaymentSetupProvider
import app.payment.FormatPaymentMethodAction
import app.payment.FormatMoneyAction
import app.payment.model.PaymentSetupRequest
import app.sepa.list.LabelListAdapter
import app.paymentmodel.PaymentMethod
import app.service.ApiResult
import app.service.ApiService
import app.strings.CommonStrings
import app.text.UiText
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.SingleSubject
import java.util.Optional
import kotlinx.coroutines.launch
import result.Result

/** A ride whose charge failed. */
data class RideSummary(val rideId: String, val label: String)

/** The failed ride charges and paying them with one of the user's methods (3-D Secure when the card asks). */
class FailedPaymentViewModel(
    private val iokiService: ApiService,
    private val paymentSetupProvider: PaymentSetupProvider,
    private val paymentFlowLauncher: PaymentFlowLauncher,
    private val priceFormatter: FormatMoneyAction,
    private val paymentMethodFormatter: FormatPaymentMethodAction,
) : ViewModel() {
    private val methods = BehaviorSubject.createDefault<List<PaymentMethod>>(emptyList())
    private val selected = BehaviorSubject.createDefault<Optional<PaymentMethod>>(Optional.empty())
    /**
     * Starts true, so paying is disabled and loading shows until the first loadPaymentSetup has
     * finished.
     */
    private val processing = BehaviorSubject.createDefault(true)
    private val options = PublishSubject.create<List<UiText>>()
    /**
     * The flag is true only for the declined-payment error from failed(); load errors carry false.
     */
    private val errorMessages = PublishSubject.create<Pair<UiText, Boolean>>()
    /**
     * Each SingleSubject below takes only its first onSuccess, so, for example, only the first
     * clicked ride reaches destination() and done fires at most once.
     */
    private val amount = SingleSubject.create<UiText>()
    private val rideList = SingleSubject.create<List<RideSummary>>()
    private val rideDestination = SingleSubject.create<String>()
    private val done = SingleSubject.create<Unit>()
    private val actions = SingleSubject.create<suspend (Fragment) -> Unit>()

    init {
        viewModelScope.launch {
            // On any non-success result, amount and rideList never complete, so dueAmount(),
            // rides() and ridesCount() stay pending.
            when (val pending = iokiService.fetchPendingPayments()) {
                is ApiResult.Success -> {
                    amount.onSuccess(priceFormatter.formatMoney(Money(pending.data.amount.amount, pending.data.amount.currency), true))
                    // The label joins the two stop names with an arrow, for example "Main St →
                    // Airport".
                    rideList.onSuccess(pending.data.rides.map { RideSummary(it.id, "${it.origin.name} → ${it.destination.name}") })
                }
                else -> errorMessages.onNext(UiText.fromResource(CommonStrings.ERROR_GENERIC) to false)
            }
        }
        loadPaymentSetup()
    }

    /**
     * Pay and add buttons read the same list with opposite tests, so exactly one of them is
     * visible.
     */
    fun payVisible(): Observable<Boolean> = methods.map { it.isNotEmpty() }.distinctUntilChanged()
    fun payEnabled(): Observable<Boolean> = processing.map { !it }.distinctUntilChanged()
    fun addVisible(): Observable<Boolean> = methods.map { it.isEmpty() }.distinctUntilChanged()
    fun loading(): Observable<Boolean> = processing.distinctUntilChanged()
    /**
     * An empty Optional means no method is selected yet.
     */
    fun payByMethod(): Observable<Optional<UiText>> = selected.map { method -> method.map { label(it) } }
    fun payByOptions(): Observable<List<UiText>> = options.hide()
    fun errors(): Observable<Pair<UiText, Boolean>> = errorMessages.hide()
    fun dueAmount(): Single<UiText> = amount.hide()
    fun ridesCount(): Single<Int> = rideList.map { it.size }
    fun rides(): Single<List<RideSummary>> = rideList.hide()
    fun destination(): Single<String> = rideDestination.hide()
    fun finished(): Single<Unit> = done.hide()
    fun fragmentActions(): Single<suspend (Fragment) -> Unit> = actions.hide()

    fun onRideClicked(ride: RideSummary) = rideDestination.onSuccess(ride.rideId)

    /**
     * The labels come in the same order as methods, so a picked index maps straight back in
     * onPayByOptionSelected.
     */
    fun onPayByClicked() = options.onNext(methods.value!!.map { label(it) })

    /**
     * The index must be within the current methods list; an out-of-range index throws.
     */
    fun onPayByOptionSelected(index: Int) = selected.onNext(Optional.of(methods.value!![index]))

    fun onPayClicked(fragment: Fragment) {
        // With no selection it returns before processing changes, so the buttons stay as they
        // were.
        val method = selected.value!!.orElse(null) ?: return
        // Only failed() sets processing back to false; after a success or a 3-D Secure
        // confirmation it stays true.
        processing.onNext(true)
        viewModelScope.launch {
            when (val result = paymentFlowLauncher.launchPaymentFlow(fragment, REQUEST_CODE, methods.value!!, method)) {
                PaymentFlowResult.PaymentFlowSuccess -> done.onSuccess(Unit)
                PaymentFlowResult.PaymentFlowFailure -> failed()
                is PaymentFlowResult.ThreeDSecureResult -> actions.onSuccess { host ->
                    when (result.confirm(host)) {
                        is Result.Success -> done.onSuccess(Unit)
                        is Result.Failure -> failed()
                    }
                }
            }
        }
    }

    /**
     * Retrying runs the same path as paying, with the method still selected.
     */
    fun retry(fragment: Fragment) = onPayClicked(fragment)

    /** A payment flow that ran in another activity came back: the user's methods may have changed. */
    fun handleActivityResult(requestCode: Int, data: Intent?) {
        // The intent data is not read; results with other request codes are ignored.
        if (requestCode == REQUEST_CODE) loadPaymentSetup()
    }

    fun onAddPaymentReturned() = loadPaymentSetup()

    private fun failed() {
        // Clearing processing enables the pay button again so the user can retry.
        processing.onNext(false)
        errorMessages.onNext(UiText.fromResource(R.string.failed_payment_declined) to true)
    }

    private fun label(method: PaymentMethod) = paymentMethodFormatter.formatPaymentMethod(method, FormatPaymentMethodAction.FormatStyle.SHORT)

    private fun loadPaymentSetup() {
        // Both the init block and each return from adding or paying call this, and each call
        // disables paying until the load ends.
        processing.onNext(true)
        viewModelScope.launch {
            when (val setup = paymentSetupProvider.getPaymentSetup(PaymentSetupRequest("failed_payment"))) {
                is Result.Success -> {
                    methods.onNext(setup.data.paymentMethods)
                    // The preferred method wins, else the first one; an empty list with no
                    // preferred method gives an empty selection.
                    selected.onNext(Optional.ofNullable(setup.data.preferredPaymentMethod ?: setup.data.paymentMethods.firstOrNull()))
                }
                is Result.Failure -> errorMessages.onNext(setup.error.message() to false)
            }
            // Runs after either branch, so a failed load still ends the loading state.
            processing.onNext(false)
        }
    }

    private companion object {
        const val REQUEST_CODE = 1
    }
}

/**
 * Ignores modelClass and always builds a FailedPaymentViewModel, so it must only be asked for that
 * class.
 */
class FailedPaymentViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AppServices.instance.let {
        // The API service comes from the navigation config; every other dependency comes from
        // AppServices.
        FailedPaymentViewModel(AppNavigationConfig.instance.apiService, it.paymentSetupProvider, it.paymentFlowLauncher, it.priceFormatter, it.paymentMethodFormatter) as T
    }
}

/** One row per failed ride; a tap opens the ride. */
class RideSummaryAdapter(onClick: (RideSummary) -> Unit) : LabelListAdapter<RideSummary>({ it.label }, onClick)
