/*
 * Wraps Material's ListItem so list rows share one look. The two public composables turn an
 * optional vector or drawable resource id into a muted-tinted icon slot and pass everything else
 * unchanged to a private base. The base restyles the text slots: primary text gets body1, and
 * secondary text gets body2 in the muted colour at full content alpha. When the icon source is
 * null, the icon slot stays null and ListItem draws no icon.
 */
package listcard

import androidx.compose.material.Icon
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import app.theme.AppTheme

/**
 * Custom version of ListItem that accepts an ImageVector and applies the correct icon tint.
 */
@Composable
fun ListItemWithVectorIcon(
    modifier: Modifier = Modifier,
    vector: ImageVector? = null,
    secondaryText: (@Composable () -> Unit)? = null,
    singleLineSecondaryText: Boolean = true,
    trailing: (@Composable () -> Unit)? = null,
    text: @Composable () -> Unit
) {
    // The slot lambda captures the smart-cast non-null vector, and it is only built when a vector
    // was given.
    val icon: (@Composable () -> Unit)? = if (vector != null) {
        {
            // The tint replaces the vector's own colours with the theme's muted content colour.
            Icon(
                imageVector = vector,
                contentDescription = null, // Decorative only
                tint = AppTheme.getThemeColors().mutedContent
            )
        }
    } else {
        null
    }

    ListItemBase(
        modifier = modifier,
        icon = icon,
        secondaryText = secondaryText,
        singleLineSecondaryText = singleLineSecondaryText,
        trailing = trailing,
        text = text
    )
}

/**
 * Custom version of ListItem that accepts a drawable resource and applies the correct icon tint.
 */
@Composable
fun ListItemWithResIcon(
    modifier: Modifier = Modifier,
    iconRes: Int? = null,
    secondaryText: (@Composable () -> Unit)? = null,
    singleLineSecondaryText: Boolean = true,
    trailing: (@Composable () -> Unit)? = null,
    text: @Composable () -> Unit
) {
    // This builds the slot the same way as the vector variant, but painterResource loads the
    // drawable by its id when the slot composes.
    val icon: (@Composable () -> Unit)? = if (iconRes != null) {
        {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null, // Decorative only
                tint = AppTheme.getThemeColors().mutedContent
            )
        }
    } else {
        null
    }

    ListItemBase(
        modifier = modifier,
        icon = icon,
        secondaryText = secondaryText,
        singleLineSecondaryText = singleLineSecondaryText,
        trailing = trailing,
        text = text
    )
}

/**
 * Base composable that builds a ListItem with tinted secondary text and body1 primary text.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ListItemBase(
    modifier: Modifier = Modifier,
    icon: (@Composable () -> Unit)? = null,
    secondaryText: (@Composable () -> Unit)? = null,
    singleLineSecondaryText: Boolean = true,
    trailing: (@Composable () -> Unit)? = null,
    text: @Composable () -> Unit
) {
    // Wrap secondary text in a tinted provider
    val secondaryTextTinted: (@Composable () -> Unit)? = if (secondaryText != null) {
        {
            // ListItem normally draws secondary text at a reduced content alpha. Pinning the alpha
            // to 1 keeps the muted colour from being faded a second time.
            androidx.compose.runtime.CompositionLocalProvider(
                LocalContentAlpha provides 1f
            ) {
                // The copy keeps body2's size and weight and replaces only the colour, so
                // secondary text that sets no colour of its own shows the muted tint.
                ProvideTextStyle(
                    value = MaterialTheme.typography.body2.copy(
                        color = AppTheme.getThemeColors().mutedContent
                    )
                ) {
                    secondaryText()
                }
            }
        }
    } else {
        null
    }

    // The primary text is wrapped so that body1 is merged over the text style ListItem provides
    // for its main slot, and callers only supply the content.
    ListItem(
        modifier = modifier,
        icon = icon,
        secondaryText = secondaryTextTinted,
        singleLineSecondaryText = singleLineSecondaryText,
        trailing = trailing,
        text = {
            // Provide body1 as the primary text style
            ProvideTextStyle(value = MaterialTheme.typography.body1) {
                text()
            }
        }
    )
}
