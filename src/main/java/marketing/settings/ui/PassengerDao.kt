package marketing.settings.ui

import marketing.ChannelPreference

sealed interface PassengerDao {
    data object BackClicked : PassengerDao
    /** A switch was flipped; [preference] holds the new value. */
    data class PreferenceToggled(val preference: ChannelPreference) : PassengerDao
    data object OpenSystemSettingsClicked : PassengerDao
}
