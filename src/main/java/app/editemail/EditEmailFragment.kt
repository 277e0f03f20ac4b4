/*
 * Hosts the email edit screen: it renders the view model's state in a scaffold with a back top bar
 * and editable content, and sends every click through one handler. That handler records analytics,
 * then navigates up, saves through the view model or forwards the new email text. The fragment
 * also navigates up whenever the view model emits a dismiss event, so leaving the screen can start
 * from the view model as well as from clicks.
 */
package app.editemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.analytics.EmailBackEvent
import app.analytics.EmailCloseEvent
import app.analytics.EmailSaveEvent
import app.dropdown.BackTopAppBar
import analytics.track
import app.lifecycle.observe
import app.ids.StringIds
import app.scaffold.createScaffoldScreenView
import app.ui.helpers.BackHandler
import ui.navigation.fragment.findNavigator

class EditEmailFragment : Fragment(), BackHandler {

    private val viewModel: EditEmailViewModel by viewModels { EditEmailViewModelFactory }

    /**
     * The system back path only records EmailBackEvent and returns false; unlike the top bar back
     * click, it does not call navigateUp here.
     */
    override fun onBackPressed(): Boolean {
        track(EmailBackEvent)
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // State is collected with lifecycle awareness, and the top bar reads isLoading from that
        // same state, so its loading indicator follows Initializing and Saving.
        return createScaffoldScreenView(
            state = { viewModel.state.collectAsStateWithLifecycle() },
            content = { state, snackbarState ->
                EditEmailContent(
                    state = state.value,
                    snackbarHostState = snackbarState,
                    errors = viewModel.snackbarMessages(),
                    onClick = ::handleClickEventAndTrack
                )
            },
            topBar = { state ->
                BackTopAppBar(
                    text = stringResource(StringIds.dialogText),
                    isLoading = state.value.isLoading,
                    onClick = {
                        handleClickEventAndTrack(ClickEvent.Back)
                    }
                )
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The Save click never navigates by itself; leaving the screen after a save depends on
        // this subscription, which starts only once the view exists.
        observe(viewModel.dismissEvents()) {
            findNavigator().navigateUp()
        }
    }

    /**
     * Back and Close both navigate up at once and differ only in the analytics event they send;
     * Save is tracked and then handed to the view model; EmailChanged goes to the view model
     * without tracking.
     */
    private fun handleClickEventAndTrack(event: ClickEvent) {
        when (event) {
            ClickEvent.Back -> {
                track(EmailBackEvent)
                findNavigator().navigateUp()
            }
            ClickEvent.Close -> {
                track(EmailCloseEvent)
                findNavigator().navigateUp()
            }
            ClickEvent.Save -> {
                track(EmailSaveEvent)
                viewModel.save()
            }
            is ClickEvent.EmailChanged -> viewModel.onEmailChanged(event.email)
        }
    }
}
