/*
 * Shows and changes the marketing module's push and message-center switches. The state stays Done
 * until refresh loads both flags, together with whether system notifications are off for the app.
 * togglePreference writes one flag, marks the state as updating, then refreshes so the switches
 * show what the module reports. Failures keep the current state and send a generic error to
 * errorMessages.
 */
package marketing

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.R
import app.strings.CommonStrings
import app.text.UiText
import app.text.asText
import channel.ChannelType
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import marketingmodule.MarketingModule
import settings.MarketingSettingsState

/** One marketing channel and whether the user has it switched on. */
data class ChannelPreference(val type: ChannelType, val enabled: Boolean, val label: UiText)

/** Reads and switches the push and message-center channels of the marketing module. */
class MarketingSettingsViewModel(private val marketing: MarketingModule, private val context: Context) : ViewModel() {
    private val mutableState = MutableStateFlow<MarketingSettingsState>(MarketingSettingsState.Done)
    val state: StateFlow<MarketingSettingsState> = mutableState
    private val errors = Channel<UiText>(Channel.BUFFERED)
    val errorMessages: Flow<UiText> = errors.receiveAsFlow()

    fun refresh() {
        viewModelScope.launch {
            try {
                mutableState.value = MarketingSettingsState.Loaded(
                    listOf(
                        ChannelPreference(ChannelType.PUSH, marketing.isPushEnabled(), R.string.marketing_settings_push.asText()),
                        ChannelPreference(ChannelType.MESSAGE_CENTER, marketing.isMessageCenterEnabled(), R.string.marketing_settings_message_center.asText()),
                    ),
                    isUpdating = false,
                    showPhoneSettingsLink = !NotificationManagerCompat.from(context).areNotificationsEnabled(),
                )
            } catch (e: Exception) {
                // The state is left as it was, so a failed first load stays Done.
                errors.send(CommonStrings.errorGeneric.asText())
            }
        }
    }

    fun togglePreference(preference: ChannelPreference) {
        // Toggles are ignored until a refresh has loaded the list.
        val loaded = state.value as? MarketingSettingsState.Loaded ?: return
        mutableState.value = loaded.copy(isUpdating = true)
        viewModelScope.launch {
            try {
                when (preference.type) {
                    // The preference passed in already carries the new value, which is written as
                    // is.
                    ChannelType.PUSH -> marketing.setPushEnabled(preference.enabled)
                    ChannelType.MESSAGE_CENTER -> marketing.setMessageCenterEnabled(preference.enabled)
                }
            } catch (e: Exception) {
                errors.send(CommonStrings.errorGeneric.asText())
            }
            // Runs whether or not the write failed, so a rejected change puts the switch back to
            // the stored value.
            refresh()
        }
    }
}

/**
 * Ignores modelClass; needs the application in the creation extras (checkNotNull throws otherwise)
 * and MarketingModule.instance set before first use, since reading an unset lateinit throws.
 */
object MarketingSettingsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        MarketingSettingsViewModel(MarketingModule.instance, checkNotNull(extras[APPLICATION_KEY])) as T
}
