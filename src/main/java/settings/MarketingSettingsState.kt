package settings

import app.R
import marketing.ChannelPreference

sealed interface MarketingSettingsState {
    /** Not (or no longer) loaded. */
    data object Done : MarketingSettingsState

    /** [showPhoneSettingsLink] when the phone's settings block the app's notifications. */
    data class Loaded(val channels: List<ChannelPreference>, val isUpdating: Boolean, val showPhoneSettingsLink: Boolean) : MarketingSettingsState
}

object SettingsStrings {
    val title = R.string.marketing_settings_title
    val PHONE_SETTINGS_PREFIX = R.string.marketing_settings_phone_prefix
    val PHONE_SETTINGS_LINK = R.string.marketing_settings_phone_link
}
