/*
 * Loads the user's profile and account settings, then shows the available notification channels as
 * switches. Each toggle sets loading, sends the full checked list to the server and replaces the
 * state with the server's answer, or restores the previous list and emits an error.
 */
package ride.update.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.channel.ChannelType
import app.flow.ErrorFlow
import app.flow.EventChannel
import app.service.ApiResult
import app.service.ApiService
import app.service.failureText
import app.text.UiText
import com.dormeria.lib.api.models.ApiAccountSettingsResponse
import com.dormeria.lib.api.models.ApiUpdateUserNotificationSettingsRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

sealed interface RideUpdateAction {
    data object Confirm : RideUpdateAction
    data class ToggleSetting(val item: ChannelPickerState.Ready.ChannelType) : RideUpdateAction
}

/** Shows the channels ride updates can come by and stores the user's choice at once on each switch. */
class RideUpdatesViewModel(private val apiService: ApiService) : ViewModel() {
    /**
     * Init(true) while loading; Init(false) after a failed load, with no list to toggle.
     */
    private val mutableState = MutableStateFlow<ChannelPickerState>(ChannelPickerState.Init(true))
    val state: StateFlow<ChannelPickerState> = mutableState
    private val errors = EventChannel.create<UiText>()
    /**
     * Empty until the profile loads; toggles need Ready, which is only set after this, so updates
     * never send it empty.
     */
    private var userId = ""

    init {
        viewModelScope.launch {
            val profile = apiService.fetchUserProfile()
            val settings = apiService.fetchAccountSettings()
            if (profile is ApiResult.Success && settings is ApiResult.Success) {
                userId = profile.data.id
                mutableState.value = ready(settings.data)
            } else {
                mutableState.value = ChannelPickerState.Init(false)
                // The calls run one after the other; when both fail, only the profile error is
                // emitted.
                errors.emit((if (profile !is ApiResult.Success) profile else settings).failureText())
            }
        }
    }

    fun errors(): ErrorFlow = errors.flow

    fun toggleChannelType(item: ChannelPickerState.Ready.ChannelType) {
        // A Ready with loading true still passes, so a second toggle can start before the first
        // save ends.
        val ready = state.value as? ChannelPickerState.Ready ?: return
        val items = ready.channelTypes.map { if (it.type == item.type) item else it }
        mutableState.value = ChannelPickerState.Ready(items, loading = true)
        viewModelScope.launch {
            // Sends every checked channel, not only the changed one; types with a null key are
            // left out.
            val channels = items.filter { it.isChecked }.mapNotNull { it.type.key }
            val result = apiService.updateNotificationSettings(ApiUpdateUserNotificationSettingsRequest(channels), userId)
            if (result is ApiResult.Success) {
                mutableState.value = ready(result.data)
            } else {
                // Restores the list from before this toggle, undoing the switch.
                mutableState.value = ready
                errors.emit(result.failureText())
            }
        }
    }

    private fun ready(settings: ApiAccountSettingsResponse) = ChannelPickerState.Ready(
        buildChannelItems(settings.availableChannels.map(ChannelType::of), settings.selectedChannels.map(ChannelType::of)),
        loading = false,
    )
}
