/*
 * Wraps the Material extended floating action button as a flat, theme-colored button with a
 * leading icon and a text label. The wrapped button itself is never disabled, so enabled only
 * changes the content color and whether clicks reach the callback.
 */
package app.dropdown

import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * icon is a drawable resource id loaded through painterResource, and the background stays neutral
 * whether the button is enabled or not.
 */
@Composable
fun ExtendedRoundedButton(
    text: String,
    icon: Int,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Only the resting elevation is set to zero, while pressed and other states keep the library
    // defaults.
    ExtendedFloatingActionButton(
        text = {
            Text(
                text = text,
                style = MaterialTheme.typography.body1
            )
        },
        // Clicks are swallowed while the button is disabled
        onClick = { if (enabled) onClick() },
        modifier = modifier,
        icon = {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                tint = AppTheme.getThemeColors().iconTint
            )
        },
        backgroundColor = AppTheme.getThemeColors().neutral,
        contentColor = if (enabled) AppTheme.getThemeColors().onNeutral else AppTheme.getThemeColors().onNeutralDisabled,
        elevation = FloatingActionButtonDefaults.elevation(
            defaultElevation = 0.dp
        )
    )
}
