/*
 * Turns channel types into picker rows: each available type becomes one row, checked when it also
 * appears in the selected list, and titled from a string resource chosen per type.
 */
package ride.update.notification

import app.channel.ChannelType
import app.text.UiText

fun buildChannelItems(
    availableChannelTypes: List<ChannelType>,
    selectedChannelTypes: List<ChannelType>,
): List<ChannelPickerState.Ready.ChannelType> =
    availableChannelTypes.map { type ->
        val isSelected = selectedChannelTypes.find { it == type } != null
        type.channelItem(isChecked = isSelected)
    }

fun ChannelType.channelItem(
    isChecked: Boolean,
): ChannelPickerState.Ready.ChannelType =
    ChannelPickerState.Ready.ChannelType(
        type = this,
        title = titleFor(this),
        isChecked = isChecked,
    )

private fun titleFor(type: ChannelType): UiText = when (type) {
    ChannelType.SMS -> UiText.fromResource(R.string.ride_updates_channel_sms)
    ChannelType.EMAIL -> UiText.fromResource(R.string.ride_updates_channel_email)
    ChannelType.UNSUPPORTED -> UiText.fromResource(R.string.ride_updates_channel_unsupported)
}
