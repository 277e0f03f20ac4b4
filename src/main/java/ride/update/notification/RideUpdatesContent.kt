/*
 * Shows one notification-channel switch per channel once the picker state is Ready, and an empty
 * column while it is Init. Errors are collected in an effect started once, and each is shown as an
 * indefinite snackbar with a dismiss label. After the snackbar closes, an Init state sends Confirm
 * again. Switch changes are sent to onClick as ToggleSetting, except while loading.
 */
package ride.update.notification

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.dropdown.NamedSwitch
import app.flow.transformCollect
import app.flow.ErrorFlow
import app.strings.CommonStrings
import ride.update.notification.ChannelPickerState.Init
import ride.update.notification.ChannelPickerState.Ready
import ride.update.notification.RideUpdateAction.Confirm
import ride.update.notification.RideUpdateAction.ToggleSetting
import app.text.resolve

@Composable
fun RideUpdatesContent(
    state: ChannelPickerState,
    snackbarHostState: SnackbarHostState,
    onClick: (RideUpdateAction) -> Unit,
    errors: ErrorFlow,
) {
    val context = LocalContext.current
    // rememberUpdatedState lets the long-lived effect below read the latest state, not the state
    // from first composition.
    val onClickState by rememberUpdatedState {
        when (state) {
            is Init -> { onClick(Confirm)
            }

            is Ready -> {
            }
        }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        when (state) {
            is Init -> {
            }

            is Ready -> {
                SettingsSwitchElement(state, onClick)
            }
        }
    }
    // Keyed on Unit, so collection starts once and runs while this stays composed.
    LaunchedEffect(Unit) {
        errors.transformCollect {

            // showSnackbar suspends until the user dismisses the snackbar, so the follow-up below
            // waits for that.
            snackbarHostState.showSnackbar(
                it.resolve(context),
                context.getString(CommonStrings.dismiss),
                SnackbarDuration.Indefinite,
            )

            onClickState.invoke()
        }
    }
}

@Composable
private fun SettingsSwitchElement(item: Ready, onClick: (RideUpdateAction) -> Unit) {
    Column(modifier = Modifier) {
        Spacer(Modifier.height(16.dp))
        item.channelTypes.forEach { channel ->
            NamedSwitch(
                channel.title.resolve(),
                channel.isChecked,
                onCheckedChange = {
                    when (item.loading) {
                        // Changes are ignored while a toggle is in flight.
                        true -> {
                            // it already toggling
                        }

                        false -> {
                            // The change reaches the state only through this action.
                            onClick(ToggleSetting(channel.copy(isChecked = it)))
                        }
                    }
                },
            )
        }
    }
}
