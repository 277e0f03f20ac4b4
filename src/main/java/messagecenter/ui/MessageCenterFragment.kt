/*
 * Hosts the message center screen in a fragment and wires the view model's state, events and
 * errors into a Compose scaffold. The scaffold collects the state in a lifecycle-aware way and
 * hands it to both the body and the top bar. The close, delete and select-all buttons become view
 * model events. Message taps and the back button go to the navigator.
 */
package messagecenter.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ui.helpers.StepProvider
import messagecenter.Event
import messagecenter.MessageCenterViewModel
import messagecenter.MessageCenterViewModelFactory
import ui.navigation.fragment.findNavigator
import destination.Messages
import app.scaffold.createScaffoldScreenView

class MessageCenterFragment : Fragment(), StepProvider {
    /**
     * Lazy, so the view model is fetched on first use, after the fragment exists; it is scoped to
     * this fragment and so outlives configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, MessageCenterViewModelFactory)
            .get(MessageCenterViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The select-all button shows only in selection mode and sends MarkAsRead with the
        // currently selected messages, and the bar shows their count. A message tap navigates to
        // its detail destination by id.
        return createScaffoldScreenView(state = {
            viewModel.state.collectAsStateWithLifecycle()
        }, content = { state, snackbarHostState ->
            renderContent(
                state = state.value,
                snackbarHostState = snackbarHostState,
                errors = viewModel.errors,
                onEvent = viewModel::onEvent,
                onClickEnableMarketingFeatures = {
                    viewModel.onEvent(Event.EnableMarketingFeatures)
                },
                onClickMessage = {
                    findNavigator().navigate(Messages.MessageDetail(it.id))
                })
        }, topBar = {
            MessageCenterTopAppBar(
                onClickBackButton = findNavigator()::navigateBack,
                onClickCloseSelectionButton = {
                    viewModel.onEvent(
                        Event.ClearSelection
                    )
                },
                onClickDeleteSelectedButton = {
                    viewModel.onEvent(
                        Event.DeleteSelection
                    )
                },
                onClickSelectAllButton = {
                    viewModel.onEvent(
                        Event.MarkAsRead(
                            it.value.selectedMessages
                        )
                    )
                },
                showSelectAllButton = it.value.isSelectionMode,
                selectedCount = it.value.selectedMessages.size
            )
        })
    }
}
