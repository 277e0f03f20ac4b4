/*
 * Renders the name form as a Compose scaffold driven by the view model's state flow, and the top
 * bar shows loading while the state is LoadingState. Every UI event, including the top bar's back
 * action, goes through handleEvent. It updates the view model or navigates, then passes the same
 * event to showFeedback for analytics. Each emission on the view model's closeEvents also
 * navigates back.
 */
package editname

import analytics.track
import app.analytics.CancelledMessage
import app.analytics.NavigateBackMessage
import app.analytics.SavedMessage
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ui.helpers.BackHandler
import app.dropdown.BackTopAppBar
import app.lifecycle.observe
import app.scaffold.createScaffoldScreenView
import ui.navigation.fragment.findNavigator
import app.ids.StringIds

/**
 * The edit-name screen.
 *
 * Shows the edit-name screen through the scaffold wrapper,
 * handles the UI events and navigation, and handles the back button.
 */
internal class EditNameFragment : Fragment(), BackHandler {

    /**
     * Created lazily by EditNameViewModelFactory and scoped to this fragment, so it survives
     * configuration changes.
     */
    private val viewModel: EditNameViewModel by viewModels { EditNameViewModelFactory }

    /**
     * Only records the back-navigation event and returns false; it does not navigate by itself.
     */
    override fun onBackPressed(): Boolean {
        track(NavigateBackMessage)
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        createScaffoldScreenView(
            state = { viewModel.state.collectAsStateWithLifecycle() },
            content = { state, snackbarHostState ->
                EditNameContent(
                    state = state.value,
                    snackbarHostState = snackbarHostState,
                    errors = viewModel.errors,
                    onClick = remember { { event: EditNameEvent -> handleEvent(event) } },
                )
            },
            topBar = { state ->
                BackTopAppBar(
                    text = stringResource(StringIds.toastText),
                    isLoading = state.value is EditNameState.LoadingState,
                ) {
                    // Routed through handleEvent rather than navigating directly, so the top-bar
                    // back action is tracked too.
                    handleEvent(EditNameEvent.BackEvent)
                }
            },
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each emission navigates back, whichever event caused it.
        observe(viewModel.closeEvents) {
            findNavigator().navigateBack()
        }
    }

    /**
     * The when result only serves to chain showFeedback, so every branch, the text-change ones
     * included, is followed by a feedback call.
     */
    private fun handleEvent(event: EditNameEvent) {
        when (event) {
            EditNameEvent.BackEvent -> {
                // Navigates back, then reports the interaction.
                findNavigator().navigateBack()
            }

            EditNameEvent.CancelEvent -> {
                findNavigator().navigateBack()
            }

            is EditNameEvent.NameChangedEvent -> {
                viewModel.onFirstNameChanged(event.firstName)
            }

            is EditNameEvent.LastNameChangedEvent -> {
                viewModel.onLastNameChanged(event.lastName)
            }

            EditNameEvent.SaveEvent -> {
                viewModel.save()
            }
        }.also { showFeedback(event = event) }
    }

    /**
     * Sends analytics only for back, cancel and save; text edits map to Unit and send nothing.
     */
    private fun showFeedback(event: EditNameEvent) {
        when (event) {
            EditNameEvent.BackEvent -> track(NavigateBackMessage)

            EditNameEvent.CancelEvent -> {
                track(CancelledMessage)
            }

            EditNameEvent.SaveEvent -> track(SavedMessage)

            is EditNameEvent.NameChangedEvent -> Unit
            is EditNameEvent.LastNameChangedEvent -> Unit
        }
    }
}
