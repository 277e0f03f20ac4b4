/*
 * Compose building blocks for app screens: filled and text buttons, two top bar variants, a
 * confirmation dialog and a switch. Each one reads its colours from AppTheme.getThemeColors during
 * composition, so it follows the current theme. Each wraps a Material component with the app's
 * colours, typography and zero-elevation bars. ActionDialog uses TextActionButton for both of its
 * buttons. BackTopAppBar adds a progress line under the bar, which screens drive from their
 * loading state.
 */
package app.dropdown

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.strings.CommonStrings
import app.theme.AppTheme
import app.theme.AppTypography
import icons.IconResources

/** Filled button in the accent colour; while loading it shows a spinner and takes no clicks. */
@Composable
fun ActionButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    style: TextStyle = AppTypography.button,
    textColor: Color = AppTheme.getThemeColors().onAccent,
    shadowColor: Color = AppTheme.getThemeColors().shadowColor,
    @DrawableRes startIcon: Int? = null,
    onClick: () -> Unit,
) {
    val colors = AppTheme.getThemeColors()
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled && !isLoading,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colors.accent,
            contentColor = textColor,
            disabledBackgroundColor = colors.neutral,
            disabledContentColor = colors.buttonTextDisabled,
        ),
        elevation = ButtonDefaults.elevation(defaultElevation = if (shadowColor == Color.Transparent) 0.dp else 2.dp),
    ) {
        // The spinner takes precedence over startIcon: while loading, the icon is hidden and the
        // spinner sits in its place before the text.
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(16.dp), color = textColor, strokeWidth = 2.dp)
            Spacer(Modifier.width(8.dp))
        } else if (startIcon != null) {
            // The icon is decorative and has no content description, because the text already
            // labels the button.
            Icon(painter = painterResource(startIcon), contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(text = text, style = style)
    }
}

/** Text-only button in the link colour. */
@Composable
fun TextActionButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: TextStyle = AppTypography.button,
    onClick: () -> Unit,
) {
    TextButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        Text(
            text = text,
            style = style,
            color = if (enabled) AppTheme.getThemeColors().linkColor else AppTheme.getThemeColors().disabled,
        )
    }
}

/**
 * A screen's top bar: a back arrow that calls [onClick], the title, the [actions], and a progress
 * line under the bar while [isLoading].
 */
@Composable
fun BackTopAppBar(
    text: String,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    actions: @Composable RowScope.() -> Unit = {},
    onClick: () -> Unit,
) {
    val colors = AppTheme.getThemeColors()
    // The column stacks the bar and the optional progress line, and the caller's modifier applies
    // to the whole column rather than to the bar.
    Column(modifier = modifier.fillMaxWidth()) {
        // statusBarsPadding pads by the status bar height, so the bar is drawn below it in
        // edge-to-edge layouts.
        androidx.compose.material.TopAppBar(
            modifier = Modifier.statusBarsPadding(),
            title = { Text(text = text, maxLines = 1, overflow = TextOverflow.Ellipsis) },
            navigationIcon = {
                IconButton(onClick = onClick) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = stringResource(CommonStrings.back), tint = colors.topAppBarIcon)
                }
            },
            actions = actions,
            backgroundColor = colors.background,
            contentColor = colors.textPrimary,
            elevation = 0.dp,
        )
        // A full-width indeterminate line sits right under the bar; when not loading, it takes no
        // space.
        if (isLoading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = colors.progressColor)
        }
    }
}

/** The top bar with a custom navigation icon, used by lists with a selection mode. */
@Composable
fun TopAppBar(
    title: String,
    @DrawableRes icon: Int = IconResources.back,
    @StringRes iconDescription: Int = CommonStrings.back,
    onClickBack: (() -> Unit)? = null,
    customActions: @Composable RowScope.() -> Unit = {},
) {
    val colors = AppTheme.getThemeColors()
    // navigationIcon is null when onClickBack is null, so the bar shows no icon at all rather than
    // a disabled one, and icon and iconDescription go unused.
    androidx.compose.material.TopAppBar(
        modifier = Modifier.statusBarsPadding(),
        title = { Text(text = title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        navigationIcon = onClickBack?.let {
            {
                IconButton(onClick = it) {
                    Icon(painterResource(icon), contentDescription = stringResource(iconDescription), tint = colors.topAppBarIcon)
                }
            }
        },
        actions = customActions,
        backgroundColor = colors.background,
        contentColor = colors.textPrimary,
        elevation = 0.dp,
    )
}

/** A confirmation dialog with a positive and a negative button. */
@Composable
fun ActionDialog(
    onDismissRequest: () -> Unit,
    onPositiveButton: () -> Unit,
    onNegativeButton: () -> Unit,
    dialogTitle: String,
    dialogText: String,
    positiveButtonText: String,
    negativeButtonText: String = stringResource(CommonStrings.cancel),
) {
    // Tapping outside or pressing back calls onDismissRequest, not onNegativeButton, so both need
    // handling to cover every way of closing.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(dialogTitle, style = AppTypography.subtitle1) },
        text = { Text(dialogText, style = AppTypography.body2) },
        confirmButton = { TextActionButton(text = positiveButtonText, onClick = onPositiveButton) },
        dismissButton = { TextActionButton(text = negativeButtonText, onClick = onNegativeButton) },
    )
}

/** An on/off switch in the accent colour; without [onCheckedChange] it only shows the state. */
@Composable
fun ToggleSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.getThemeColors()
    // A null onCheckedChange makes the switch non-interactive. Only the thumb colours are set, and
    // the track colours keep their defaults.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        colors = SwitchDefaults.colors(checkedThumbColor = colors.accent, uncheckedThumbColor = colors.neutral),
    )
}
