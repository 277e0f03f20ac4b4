/*
 * Hosts the ride-update channel picker: a Compose scaffold renders the view model's state, and
 * every user action goes through handleEvent. A toggle sends an analytics event and then asks the
 * view model to flip that channel, while Confirm tracks a click and navigates back. The top bar's
 * loading indicator reads its state argument's loading flag, so it can show progress while the
 * content is also displayed.
 */
package ride.update.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.analytics.ConfirmClicked
import app.analytics.EmailDisabled
import app.analytics.EmailEnabled
import app.analytics.SmsDisabled
import app.analytics.SmsEnabled
import app.channel.ChannelType
import app.dropdown.BackTopAppBar
import app.factory.RideUpdatesViewModelFactory
import app.scaffold.createScaffoldScreenView
import analytics.AnalyticsTracker
import ui.navigation.fragment.findNavigator

class RideUpdatesFragment : Fragment() {

    /**
     * The factory object supplies the view model, and viewModels scopes it to this fragment so it
     * survives configuration changes.
     */
    private val viewModel by viewModels<RideUpdatesViewModel> { RideUpdatesViewModelFactory }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = createScaffoldScreenView(
        state = @Composable {
            // The state is collected with lifecycle awareness, so collection pauses while the
            // lifecycle is below STARTED.
            viewModel.state.collectAsStateWithLifecycle()
        },
        content = @Composable { state, snackbarHostState ->
            RideUpdatesContent(
                state = state.value,
                snackbarHostState = snackbarHostState,
                onClick = remember<(RideUpdateAction) -> Unit> { { handleEvent(it) } },
                errors = viewModel.errors(),
            )
        },
        topBar = @Composable { state ->
            BackTopAppBar(
                text = stringResource(R.string.ride_updates_confirm),
                isLoading = state.value.loading,
                onClick = { handleEvent(RideUpdateAction.Confirm) },
            )
        },
    )

    private fun handleEvent(action: RideUpdateAction) {
        when (action) {
            is RideUpdateAction.ToggleSetting -> {
                // Tracked before the toggle, from the switched isChecked that the action carries.
                sendChannelNotification(channelType = action.item)
                viewModel.toggleChannelType(action.item)
            }
            RideUpdateAction.Confirm -> {
                AnalyticsTracker.track(ConfirmClicked.event)
                findNavigator().navigateBack()
            }
        }
    }

    private fun sendChannelNotification(channelType: ChannelPickerState.Ready.ChannelType) {
        // Only SMS and EMAIL map to events, so any other type, such as UNSUPPORTED, yields null
        // and nothing is tracked. For example, an EMAIL row with isChecked false sends
        // EmailDisabled.
        val event = when {
            channelType.type == ChannelType.SMS && channelType.isChecked -> SmsEnabled.event
            channelType.type == ChannelType.SMS && !channelType.isChecked -> SmsDisabled.event
            channelType.type == ChannelType.EMAIL && channelType.isChecked -> EmailEnabled.event
            channelType.type == ChannelType.EMAIL && !channelType.isChecked -> EmailDisabled.event
            else -> null
        }
        event?.also(AnalyticsTracker::track)
    }
}
