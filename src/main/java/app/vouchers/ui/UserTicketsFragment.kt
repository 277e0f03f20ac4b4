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
import app.ui.showItemDialog
import app.ui.helpers.BackHandler
import observers.FlowObserver
import app.text.UiText
import app.strings.CommonStrings
import ui.navigation.fragment.findNavigator
import routes.NavigateBackRoute
import routes.TicketShopRoute
import tickets.BookingSeriesDetailViewModel
import tickets.OnboardingViewModel

class UserTicketsFragment : Fragment(), BackHandler {

    /**
     * Scoped to this fragment and created through the given factory on first access.
     */
    private val viewModel: BookingSeriesDetailViewModel by viewModels {
        OnboardingViewModel
    }

    private fun handleAction(action: PassengerDao) {
        when (action) {
            is PassengerDao.OpenSystemSettingsClicked -> viewModel.openSystemSettings(action.value)
            is PassengerDao.DiscountOption -> viewModel.onDiscountSelected(action.option)
            is PassengerDao.PassengerOptionEntity -> viewModel.onPassengerOptionClicked(action.option, this)
            PassengerDao.PreferenceToggled -> viewModel.dismiss()
            PassengerDao.RetryClicked -> viewModel.onRetry()
            // Back from the content opens the ticket shop with a null argument rather than popping
            // the stack.
            PassengerDao.BackClicked -> findNavigator().navigate(TicketShopRoute(null))
        }
    }

    private fun handleResult(result: RefreshEvent) {
        when (result) {
            RefreshEvent.OnRefreshPulled -> viewModel.refresh()
        }
    }

    private fun registerResultListener() {
        // Any result posted under this key triggers a refresh; the bundle contents are ignored.
        this.setFragmentResultListener("ticket-shop-result-bundle") { _, bundle ->
            viewModel.refresh()
        }
    }

    /**
     * Always reports back as handled, leaving any navigation to navigateUpEvents.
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
        // The dispatch lambdas are remembered so each recomposition passes the same instances to
        // UserTicketsContent.
        return createScaffoldScreenView(
            viewModelProvider = {
                viewModel.uiState.collectAsStateWithLifecycle()
            },
            render = { state, snackbarHostState ->
                UserTicketsContent(
                    renderState = state.value,
                    snackbarHostState = snackbarHostState,
                    connectionErrors = viewModel.errorFlow,
                    dispatchAction = remember<(PassengerDao) -> Unit> { { handleAction(it) } },
                    dispatchResult = remember<(RefreshEvent) -> Unit> { { handleResult(it) } },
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
        // An empty list navigates back instead of opening a dialog with no items.
        FlowObserver(this, viewModel.paymentMethods) { paymentMethods ->
            if (paymentMethods.isEmpty()) {
                findNavigator().navigate(NavigateBackRoute)
            } else {
                showItemDialog(
                    title = UiText.CREATOR.fromResource(CommonStrings.paymentMethodDialogTitle),
                    items = paymentMethods,
                )
            }
        }

        registerResultListener()
    }
}
