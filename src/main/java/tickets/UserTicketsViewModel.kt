/*
 * Manages the user's ticket screen, split into active and past vouchers, with one that can be
 * opened. Each load fetches every page from the server into a new Loaded state and keeps the
 * opened ticket when it still exists. Renewing first emits the payment methods as tappable items,
 * and the chosen one pays for the renewal; renewal and cancellation reload the list on success.
 * Errors go out as one-off texts, and dismiss() either closes the opened ticket or sends a
 * navigate-up event.
 */
package tickets

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.error.ApiErrorResponse
import app.flow.ErrorFlow
import app.flow.EventChannel
import app.navigation.AppNavigationConfig
import app.payment.ApiResponse
import app.payment.AppServices
import app.payment.FormatPaymentMethodAction
import app.payment.Voucher
import app.payment.VoucherRenewer
import app.payment.toVoucher
import app.paymentmodel.PaymentMethod
import app.service.ApiResult
import app.service.ApiService
import app.service.messageOf
import app.strings.CommonStrings
import app.text.UiText
import app.tickets.TicketItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import payment.StreamPaymentMethodsAndPreferredPaymentMethodAction
import solmelor.SolmeLorItem
import w4.UserTicketsState
import w4.UserTicketsState.Loaded
import w4.UserTicketsState.Loading

/** The user's tickets: active and past, the one opened, renewing and cancelling. */
class UserTicketsViewModel(
    private val api: ApiService,
    private val renewer: VoucherRenewer,
    private val methods: StreamPaymentMethodsAndPreferredPaymentMethodAction,
    private val formatter: FormatPaymentMethodAction,
    private val appContext: Context,
) : ViewModel() {
    /**
     * The state starts as Loading and changes to Loaded after the first load or the first error.
     */
    private val state = MutableStateFlow<UserTicketsState>(Loading)
    val uiState: StateFlow<UserTicketsState> = state
    private val errors = EventChannel.create<UiText>()
    val errorFlow: ErrorFlow = errors.flow
    private val navigateUp = EventChannel.create<Unit>()
    /**
     * Each event is acknowledged as it passes, and only its value reaches collectors; the same
     * applies to the payment methods below.
     */
    val navigateUpEvents: Flow<Unit> = navigateUp.flow.map { it.acknowledge(); it.value }
    private val methodItems = EventChannel.create<List<SolmeLorItem>>()
    val paymentMethods: Flow<List<SolmeLorItem>> = methodItems.flow.map { it.acknowledge(); it.value }

    init {
        refresh()
    }

    fun refresh() {
        // Each call starts its own load, so overlapping loads each write the state when they
        // finish, and the last one to finish wins.
        viewModelScope.launch { load() }
    }

    fun onRetry() = refresh()

    /** Fetches every page, until an empty one. */
    private suspend fun load() {
        val vouchers = mutableListOf<Voucher>()
        // Pages are numbered from 1. Items with vouchers on pages 1 and 2 and an empty page 3 take
        // three requests. A failure on any page discards the pages already fetched.
        var page = 1
        while (true) {
            val result = api.fetchTicketingVoucher(page++)
            if (result !is ApiResult.Success) return onError(result)
            if (result.data.isEmpty()) break
            vouchers += result.data.map { it.toVoucher() }
        }
        // The opened ticket is looked up again by its id in the new list; if it is gone, the
        // selection becomes null.
        val selected = (state.value as? Loaded)?.selectedTicket()?.id()
        state.value = Loaded(vouchers.filter { it.active }, vouchers.filterNot { it.active }, vouchers.find { it.id == selected })
    }

    /**
     * A server error uses its own message when it has one, a connectivity failure uses the network
     * text, and anything else, including an error without a message, uses the generic text.
     */
    private suspend fun onError(result: ApiResult<*>) {
        errors.emit(
            when (result) {
                is ApiResult.Error -> result.messageOf()?.let(UiText::fromString)
                is ApiResult.ConnectivityFailure -> UiText.fromResource(CommonStrings.ERROR_NETWORK)
                else -> null
            } ?: UiText.fromResource(CommonStrings.errorGeneric)
        )
        // A list that failed to load still shows, empty, so that it can be pulled to refresh.
        if (state.value == Loading) state.value = Loaded(emptyList(), emptyList(), null)
    }

    /**
     * This is ignored while the state is still Loading.
     */
    fun onDiscountSelected(ticket: TicketItem?) {
        (state.value as? Loaded)?.let { state.value = it.copy(selected = ticket) }
    }

    /** Offers the payment methods; the one chosen pays for renewing [voucherId]. */
    fun onPassengerOptionClicked(voucherId: String, fragment: Fragment) {
        viewModelScope.launch {
            // Only the first emission of the payment-method stream is used. Each method is shown
            // in the detailed format, and tapping it renews the voucher with that method.
            methodItems.emit(methods().first().paymentMethods.map { method ->
                SolmeLorItem(formatter.formatPaymentMethod(method, FormatPaymentMethodAction.FormatStyle.DETAILED), { renew(voucherId, fragment, method) })
            })
        }
    }

    private fun renew(voucherId: String, fragment: Fragment, method: PaymentMethod) {
        viewModelScope.launch {
            // A successful renewal reloads every page, and a failed one emits the error's message
            // without changing the state.
            when (val response = renewer.renew(voucherId, fragment, method)) {
                is ApiResponse.Success -> load()
                is ApiErrorResponse -> errors.emit(response.message())
            }
        }
    }

    fun onCancelClicked(voucherId: String) {
        viewModelScope.launch {
            // Cancelling reloads the list on success; a failure goes through the same error texts
            // as loading.
            when (val result = api.cancelTicketingVoucher(voucherId)) {
                is ApiResult.Success -> load()
                else -> onError(result)
            }
        }
    }

    /** Closes the opened ticket, else leaves the list. */
    fun dismiss() {
        val loaded = state.value as? Loaded
        // With a ticket open, this only clears the selection; otherwise it sends the navigate-up
        // event.
        if (loaded?.selectedTicket() != null) onDiscountSelected(null) else viewModelScope.launch { navigateUp.emit(Unit) }
    }

    fun openSystemSettings(action: String) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context here is the application, not an
        // activity.
        appContext.startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

object UserTicketsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val services = AppServices.instance
        return UserTicketsViewModel(
            AppNavigationConfig.instance.apiService,
            services.voucherRenewer,
            StreamPaymentMethodsAndPreferredPaymentMethodAction(services.paymentSetupProvider),
            services.paymentMethodFormatter,
            extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!,
        ) as T
    }
}
