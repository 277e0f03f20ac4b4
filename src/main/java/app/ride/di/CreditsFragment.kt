/*
 * Hosts the credits screen: a Compose scaffold with a back top bar and credits content, both wired
 * to a CreditsViewModel built through CreditsViewModelFactory. Once the view exists, the fragment
 * records a screen-view event and subscribes to the view model's navigation, item lists and close
 * events. Each item list opens a choice dialog whose confirmation starts a purchase. Close events
 * leave the screen through the activity's back handling.
 */
package app.ride.di

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava2.subscribeAsState
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import app.analytics.CreditsCancelled
import app.dropdown.BackTopAppBar
import app.analytics.CreditsClosed
import app.analytics.CreditsOptionSelected
import app.analytics.CreditsScreenViewed
import app.scaffold.createScaffoldScreenView
import app.scaffold.noOpState
import app.lifecycle.observe
import app.strings.CommonStrings
import ui.navigation.fragment.findNavigator
import analytics.track
import app.text.UiText

class CreditsFragment : Fragment() {
    /**
     * Built on first access and scoped to this fragment by ViewModelProvider, so the Compose
     * content and the observers share one instance.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, CreditsViewModelFactory()).get(CreditsViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        track(CreditsScreenViewed)

        observeViewModel(viewModel)
    }

    private fun observeViewModel(viewModel: CreditsViewModel) {
        observe(viewModel.getNavigation(), findNavigator()::navigate)

        // Each emission opens a new dialog, with the first option preselected by default.
        observe(viewModel.getItems()) { itemsAndSelection ->
            showChoiceDialog(
                title = UiText.fromResource(CommonStrings.CREDITS_TITLE),
                items = itemsAndSelection,
                labelOf = { it.label },
                onItemClicked = {
                    track(CreditsOptionSelected)
                    viewModel.purchase(it.credits, it.price, this@CreditsFragment)
                },
                onCancelClicked = { track(CreditsCancelled) },
                positiveButton = UiText.fromResource(CommonStrings.CONFIRM_CHOICE)
            )
        }

        observe(viewModel.getCloseEvents()) {
            track(CreditsClosed)
            // Closing goes through the activity's back dispatch rather than the navigator.
            requireActivity().onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = createScaffoldScreenView(
        state = { noOpState() },
        content = { _, snackbarHostState ->
            CreditsContent(
                viewModel = viewModel,
                snackbarHostState = snackbarHostState,
                messages = viewModel.getContent(),
                errors = viewModel.getSecondaryContent(),
                onViewClicked = remember { { action: CreditsAction -> viewModel.onEvent(action) } },
                onCreditsChanged = { setFragmentResult("credits-fragment-bundle", Bundle.EMPTY) }
            )
        },
        topBar = { _ ->
            val isProcessing by viewModel.isProcessing.subscribeAsState(false)

            BackTopAppBar(
                text = stringResource(id = StyleIds.id_7f120115),
                isLoading = isProcessing,
                onClick = { viewModel.onEvent(CreditsAction.Dismiss) }
            )
        }
    )
}
