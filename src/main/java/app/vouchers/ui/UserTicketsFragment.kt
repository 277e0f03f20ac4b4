/*
 * Hosts the user-tickets screen as a Compose view inside a fragment and relays user input to the
 * view model. The view collects the view model's state and sends actions and refresh events back
 * through handleAction and handleResult. When the view is created, the fragment observes the
 * navigate-up and payment-method flows. It also registers a listener that refreshes the screen
 * when the ticket shop returns a result. Back presses are always consumed and passed on to the
 * view model's dismiss.
 */
package app.vouchers.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.scaffold.createScaffoldScreenView
import app.dialog.showListDialog
import app.ui.helpers.BackHandler
import app.lifecycle.FlowObserver
import app.text.UiText
import app.strings.CommonStrings
import ui.navigation.fragment.findNavigator
import destination.TicketShop
import tickets.UserTicketsViewModel
import tickets.UserTicketsViewModelFactory

class UserTicketsFragment : Fragment(), BackHandler {

    /**
     * viewModels scopes the instance to this fragment, so it outlives configuration changes and is
     * shared by every handler below.
     */
    private val viewModel: UserTicketsViewModel by viewModels {
        UserTicketsViewModelFactory
    }

    private fun handleAction(action: UserTicketsAction) {
        when (action) {
            is UserTicketsAction.OpenSystemSettingsClicked -> viewModel.openSystemSettings(action.value)
            is UserTicketsAction.VoucherSelected -> viewModel.onDiscountSelected(action.value)
            is UserTicketsAction.RenewClicked -> viewModel.onPassengerOptionClicked(action.value, this)
            // The bar's ticket action opens the ticket shop, for no particular ride.
            UserTicketsAction.PreferenceToggled -> findNavigator().navigate(TicketShop(null))
            UserTicketsAction.RetryClicked -> viewModel.onRetry()
            UserTicketsAction.BackClicked -> viewModel.dismiss()
            // Passes null to the same handler that VoucherSelected calls with a value.
            UserTicketsAction.SheetDismissed -> viewModel.onDiscountSelected(null)
            is UserTicketsAction.CancelClicked -> viewModel.onCancelClicked(action.value)
        }
    }

    private fun handleResult(result: RefreshEvent) {
        when (result) {
            is RefreshEvent.OnRefreshPulled -> viewModel.refresh()
        }
    }

    /**
     * The request key has to match the key the result is set under. The bundle content is ignored,
     * and any result only triggers a refresh.
     */
    private fun registerResultListener() {
        this.setFragmentResultListener("ticket-shop-result-bundle") { _, bundle ->
            viewModel.refresh()
        }
    }

    /**
     * Always returns true after asking the view model to dismiss, which marks every back press as
     * handled here.
     */
    override fun onBackPressed(): Boolean {
        viewModel.dismiss()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // collectAsStateWithLifecycle pauses collection while the lifecycle is below started. The
        // callbacks are wrapped in remember, so the same lambda instances survive recomposition.
        return createScaffoldScreenView(
            state = {
                viewModel.uiState.collectAsStateWithLifecycle()
            },
            content = { state, snackbarHostState ->
                UserTicketsContent(
                    state = state.value,
                    snackbarHostState = snackbarHostState,
                    errors = viewModel.errorFlow,
                    onClick = remember<(UserTicketsAction) -> Unit> { { handleAction(it) } },
                    onEvent = remember<(RefreshEvent) -> Unit> { { handleResult(it) } },
                )
            }
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        FlowObserver(this, viewModel.navigateUpEvents) {
            findNavigator().navigateUp()
        }
        // An empty list navigates back instead of opening a dialog with no entries.
        FlowObserver(this, viewModel.paymentMethods) { paymentMethods ->
            if (paymentMethods.isEmpty()) {
                findNavigator().navigateBack()
            } else {
                showListDialog(
                    title = UiText.CREATOR.fromResource(CommonStrings.paymentMethodDialogTitle),
                    items = paymentMethods,
                )
            }
        }

        // This runs on every view creation. The fragment result API keeps one listener per key, so
        // registering again replaces the listener instead of adding a second one.
        registerResultListener()
    }
}
