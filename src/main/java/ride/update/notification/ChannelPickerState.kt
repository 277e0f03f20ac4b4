/*
 * Models the channel picker screen as a sealed state: Init before any channel types exist, and
 * Ready with one checkable row per type; both expose loading.
 */
package ride.update.notification

import app.text.UiText

sealed interface ChannelPickerState {

    val loading: Boolean

    data class Init(override val loading: Boolean) : ChannelPickerState

    data class Ready(
        val channelTypes: List<ChannelType>,
        override val loading: Boolean,
    ) : ChannelPickerState {

        data class ChannelType(
            val type: app.channel.ChannelType,
            val title: UiText,
            val isChecked: Boolean,
        )
    }
}
