/*
 * Shows the marketing notification settings screen as a Compose scaffold and turns its user events
 * into analytics tracking, navigation, view-model calls or a jump to the system notification
 * settings. The view model's state flow is collected with lifecycle awareness and feeds both the
 * content and the top bar. Error messages go to the content as a separate stream. The view model
 * refreshes on every onStart and again when the system settings screen returns, so changes made
 * outside the app appear.
 */
package marketing.settings.ui

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.analytics.BackNavigation
import app.analytics.MessageCenterDisabledMessage
import app.analytics.MessageCenterEnabledMessage
import app.analytics.NotificationSettingsNavigation
import app.analytics.PushDisabledMessage
import app.analytics.PushEnabledMessage
import channel.ChannelType
import app.dropdown.BackTopAppBar
import app.ui.helpers.BackHandler
import marketing.ChannelPreference
import marketing.MarketingSettingsViewModel
import marketing.MarketingSettingsViewModelFactory
import settings.MarketingSettingsState
import settings.SettingsStrings
import ui.navigation.fragment.findNavigator
import app.scaffold.createScaffoldScreenView
import analytics.AnalyticsTracker

/**
 * Hosts [MarketingSettingsContent] via createScaffoldScreenView.
 *
 * Captures the events emitted by the screen and applies the side effects:
 *  - [MarketingSettingsEvent.BackClicked] -> tracks the back navigation and navigates back
 *  - [MarketingSettingsEvent.PreferenceToggled] -> tracks the change and calls viewModel.togglePreference
 *  - [MarketingSettingsEvent.OpenSystemSettingsClicked] -> opens the system notification settings
 */
class MarketingSettingsFragment : Fragment(), BackHandler {

    /**
     * Built through MarketingSettingsViewModelFactory on first access and scoped to this fragment,
     * so it survives configuration changes.
     */
    private val viewModel: MarketingSettingsViewModel by viewModels { MarketingSettingsViewModelFactory }

    // Refreshes the state once the user returns from the system notification settings.
    private val notificationSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { viewModel.refresh() }

    // ----- Event dispatch --------------------------------------------------------------------

    private fun handleEvent(event: MarketingSettingsEvent) {
        // In each branch the analytics event is sent before the action it describes.
        when (event) {
            MarketingSettingsEvent.BackClicked -> {
                AnalyticsTracker.track(BackNavigation)
                findNavigator().navigateBack()
            }
            is MarketingSettingsEvent.PreferenceToggled -> {
                trackPreference(event.preference)
                viewModel.togglePreference(event.preference)
            }
            MarketingSettingsEvent.OpenSystemSettingsClicked -> openNotificationSettings()
        }
    }

    private fun openNotificationSettings() {
        val intent = Intent().apply {
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            // The extra opens the settings page for this app's own package; requireContext throws
            // if the fragment is not attached.
            putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
        }
        AnalyticsTracker.track(NotificationSettingsNavigation)
        // Starting through the result launcher, not startActivity, makes its callback run refresh
        // on return; the result code itself is ignored.
        notificationSettingsLauncher.launch(intent)
    }

    private fun trackPreference(e: ChannelPreference) {
        // Only PUSH and MESSAGE_CENTER are mapped, so any other channel type matches no branch and
        // sends nothing. For example, type PUSH with enabled false sends PushDisabledMessage.
        when {
            e.type == ChannelType.PUSH && e.enabled -> AnalyticsTracker.track(PushEnabledMessage)
            e.type == ChannelType.PUSH && !e.enabled -> AnalyticsTracker.track(PushDisabledMessage)
            e.type == ChannelType.MESSAGE_CENTER && e.enabled -> AnalyticsTracker.track(MessageCenterEnabledMessage)
            e.type == ChannelType.MESSAGE_CENTER && !e.enabled -> AnalyticsTracker.track(MessageCenterDisabledMessage)
        }
    }

    override fun onBackPressed(): Boolean {
        AnalyticsTracker.track(BackNavigation)
        // Returning false reports the press as not handled, so this only records the event and
        // leaves the actual back navigation to whoever calls it.
        return false
    }

    /**
     * The remembered lambda keeps one callback instance across recompositions. In the top bar, a
     * Done state always shows loading, and a Loaded state shows loading only while isUpdating is
     * true.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = createScaffoldScreenView(
        state = { viewModel.state.collectAsStateWithLifecycle() },
        content = { state, snackbarHostState ->
            MarketingSettingsContent(
                state = state.value,
                snackbarHostState = snackbarHostState,
                onClick = remember { { event: MarketingSettingsEvent -> handleEvent(event) } },
                errors = viewModel.errorMessages,
            )
        },
        topBar = { state ->
            BackTopAppBar(
                text = stringResource(SettingsStrings.title),
                isLoading = when (val s = state.value) {
                    is MarketingSettingsState.Done -> true
                    is MarketingSettingsState.Loaded -> s.isUpdating
                },
                onClick = { handleEvent(MarketingSettingsEvent.BackClicked) }
            )
        },
    )

    override fun onStart() {
        super.onStart()
        // This runs on the first show and on every return to the foreground. Coming back from
        // system settings can therefore refresh twice, once here and once in the launcher
        // callback.
        viewModel.refresh()
    }
}
