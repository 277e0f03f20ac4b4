/*
 * Hosts the personal-discount screen. It renders view-model state inside a scaffold with a back
 * top bar and turns UI actions into view-model calls. It also reacts to one-shot view-model flows
 * by opening a discount dialog or a date picker, navigating, or returning a fragment result. These
 * flows are bound in onViewCreated, so binding happens again each time the view is recreated.
 */
package feature.personal.discounts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.analytics.PersonalDiscountsBackPressedEvent
import app.analytics.ScreenViewedEvent
import app.dropdown.BackTopAppBar
import app.scaffold.createScaffoldScreenView
import app.ui.helpers.showDatePickerWithSelection
import java.time.Instant
import analytics.track as trackEvent
import app.lifecycle.FlowObserver
import ui.navigation.fragment.findNavigator

class PersonalDiscountFragment : Fragment() {

    /**
     * The view model comes from the factory object and is scoped to this fragment through
     * viewModels.
     */
    private val viewModel: PersonalDiscountsViewModelBase by viewModels { PersonalDiscountViewModelFactory }

    /**
     * Maps each action coming from the content to a single view-model call.
     */
    private fun handleAction(action: PersonalDiscountAction) {
        when (action) {
            is PersonalDiscountAction.PreferenceToggled -> viewModel.handleInput(action.value())
            PersonalDiscountAction.BackClicked -> {
                viewModel.attachFragment(this)
            }
            PersonalDiscountAction.OpenSystemSettingsClicked -> viewModel.start()
            PersonalDiscountAction.SubmitClicked -> viewModel.refresh()
        }
    }

    private fun bindViewModelEvents(viewModel: PersonalDiscountsViewModelBase) {
        // Let the user pick one of the offered discounts
        FlowObserver.observe(this, viewModel.paymentMethodOptions) { items ->
            showDiscountDialog(this, items) { option ->
                viewModel.bindAction(option.paymentMethod)
            }
        }
        // Report back to the caller and leave the screen
        FlowObserver.observe(this, viewModel.purchaseCompleted) {
           // The caller must listen on this exact key; the empty bundle means only the result's
           // arrival carries meaning.
           setFragmentResult("personal-discounts-fragment-bundle" , Bundle.EMPTY)
            findNavigator().navigateBack()
        }
        // Ask for a date and hand the picked one to the view model
        FlowObserver.observe(
            this,
            viewModel.refreshSignals,
        ) {
           // The picker opens preselected at the current time in epoch milliseconds, and the
           // chosen milliseconds are turned back into an Instant.
           parentFragmentManager.showDatePickerWithSelection(
               getString(MessageIds.retryMessage),
               Instant.now().toEpochMilli(),
           ) { selectedMillis ->
                viewModel.setTimestamp(Instant.ofEpochMilli(selectedMillis))
           }
        }
        // Navigation requests from the view model are passed straight to the navigator's navigate.
        FlowObserver.observe(this, viewModel.navigation, findNavigator()::navigate)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // State is collected with collectAsStateWithLifecycle, so collection stops while the
        // view's lifecycle is below STARTED.
        return createScaffoldScreenView(
            state = { viewModel.state.collectAsStateWithLifecycle() },
            content   = { dialogState, snackbarLayout ->
                PersonalDiscountContent(
                    state           = dialogState.value,
                    snackbarLayout,
                    viewModel.events,
                    onClick      = { handleAction(it) },
                )
            },
            topBar = { _ ->
                BackTopAppBar(
                    text    = stringResource(MessageIds.logoutMessage),
                ) {
                    // The top-bar arrow logs its own event and navigates back directly rather than
                    // going through handleAction.
                    trackEvent(PersonalDiscountsBackPressedEvent)
                    findNavigator().navigateBack()
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Log screen view when the view is created
        trackEvent(ScreenViewedEvent)

        // Bind ViewModel events when the view is created
        bindViewModelEvents(viewModel)
    }
}
