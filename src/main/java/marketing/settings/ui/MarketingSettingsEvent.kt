package marketing.settings.ui

import marketing.ChannelPreference

sealed interface MarketingSettingsEvent {
    data object BackClicked : MarketingSettingsEvent
    /** A switch was flipped; [preference] holds the new value. */
    data class PreferenceToggled(val preference: ChannelPreference) : MarketingSettingsEvent
    data object OpenSystemSettingsClicked : MarketingSettingsEvent
}
