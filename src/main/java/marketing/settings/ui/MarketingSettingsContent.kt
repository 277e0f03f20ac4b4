/*
 * Renders the marketing preferences screen. A Loaded state shows one switch per channel, and each
 * toggle is sent up as a PreferenceToggled event. It can also show a phone system settings link,
 * but only when the state allows it and push is on. A Done state leaves the column empty. Errors
 * from the flow appear one at a time as indefinite snackbars, and after each closes, BackClicked
 * is sent if the state is Done by then. Taps are dropped while isUpdating is set.
 */
package marketing.settings.ui

import app.dropdown.NamedSwitch
import app.theme.AppTypography
import app.theme.getThemeColors
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import channel.ChannelType
import icons.IconResources
import kotlinx.coroutines.flow.Flow
import app.text.UiText
import app.text.resolve
import settings.MarketingSettingsState
import settings.MarketingSettingsState.Done
import settings.MarketingSettingsState.Loaded
import settings.SettingsStrings
import app.strings.CommonStrings

@Composable
private fun MarketingChannelSwitches(
    state: Loaded,
    onClick: (MarketingSettingsEvent) -> Unit
) {
    // Taken from the push channel while the switches are laid out; decides whether the phone settings link shows.
    var isPushChannelEnabled = rememberSaveable { false }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(16.dp))
        state.channels.forEach { primitiveChannel ->
            if (primitiveChannel.type == ChannelType.PUSH) {
                // Only the local variable changes here, so the check below sees the enabled flag
                // of the last PUSH channel in this pass, or false if the list has none.
                isPushChannelEnabled = primitiveChannel.enabled
            }
            // The checked value always comes from state, so a dropped tap leaves the switch as it
            // was. An accepted tap sends a copy of the channel carrying the new enabled value.
            NamedSwitch(
                title = primitiveChannel.label.resolve(),
                checked = primitiveChannel.enabled,
                onCheckedChange = {
                    if (state.isUpdating) return@NamedSwitch
                    onClick(MarketingSettingsEvent.PreferenceToggled(primitiveChannel.copy(enabled = it)))
                }
            )
        }
        if (state.showPhoneSettingsLink && isPushChannelEnabled) {
            Spacer(Modifier.height(16.dp))
            PhoneSettingsLink(
                painter = painterResource(IconResources.PHONE_SETTINGS),
                colorFilter = ColorFilter.tint(Color.Black),
                color = getThemeColors().accent,
                style = AppTypography.caption,
                onClick = {
                    if (state.isUpdating) return@PhoneSettingsLink
                    onClick(MarketingSettingsEvent.OpenSystemSettingsClicked)
                }
            )
        }
    }
}

@Composable
fun MarketingSettingsContent(
    state: MarketingSettingsState,
    snackbarHostState: SnackbarHostState,
    onClick: (MarketingSettingsEvent) -> Unit,
    errors: Flow<UiText>,
) {
    // The lambda is replaced on every recomposition, so the long-running effect below reads the
    // latest state, not the one from its first launch.
    val currentOnClick = rememberUpdatedState {
        when (state) {
            is Done -> onClick(MarketingSettingsEvent.BackClicked)
            is Loaded -> Unit
        }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        when (state) {
            is Done -> Unit
            is Loaded -> {
                MarketingChannelSwitches(state = state, onClick = onClick)
            }
        }
    }

    val context = LocalContext.current
    // Keyed on Unit, so collection starts once on entering composition and is not restarted if a
    // different errors flow is passed later.
    LaunchedEffect(key1 = Unit, block = {
        errors.collect {
            // showSnackbar suspends until the snackbar is dismissed or its action is pressed, and
            // Indefinite sets no timeout. The next error is therefore not collected until this one
            // closes.
            snackbarHostState.showSnackbar(
                message = it.resolve(context),
                actionLabel = context.getString(CommonStrings.DISMISS),
                duration = SnackbarDuration.Indefinite
            )
            // Fires BackClicked only if the current state is Done; for Loaded it does nothing.
            currentOnClick.value()
        }
    })
}

@Composable
private fun PhoneSettingsLink(
    painter: Painter,
    colorFilter: ColorFilter,
    color: Color,
    style: TextStyle,
    onClick: () -> Unit,
) {
    val prefix = stringResource(SettingsStrings.PHONE_SETTINGS_PREFIX)
    val link = stringResource(SettingsStrings.PHONE_SETTINGS_LINK)
    val linkColor = getThemeColors().textPrimary
    // For a prefix "Manage" and link "settings", this builds "Manage settings." with only
    // "settings" in textPrimary; the rest takes the color passed to Text.
    val annotatedString = buildAnnotatedString {
        append(prefix + " ")
        withStyle(style = SpanStyle(color = linkColor)) {
            append(link)
        }
        append(".")
    }
    // clickable comes before padding, so the padded edges and the icon also respond to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description, so screen readers read only the text.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            colorFilter = colorFilter,
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = annotatedString,
            modifier = Modifier.fillMaxWidth(0.8f),
            color = color,
            style = style,
        )
    }
}
