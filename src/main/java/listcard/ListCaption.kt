/*
 * Renders a list section caption: the text is uppercased, marked as an accessibility heading,
 * padded 16dp horizontally and 12dp vertically, and drawn in the theme's muted colour with caption
 * typography, ending in an ellipsis if it overflows.
 */
package listcard

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import java.util.Locale

/**
 * A list caption that simply displays the provided text in captions.
 */
@Composable
fun ListCaption(text: String, modifier: Modifier = Modifier) {
    // Semantics comes before the padding, so the heading node covers the padded area, and with
    // mergeDescendants false the caption is not merged with its children.
    val accessibleModifier = modifier
        .semantics(mergeDescendants = false) {
            heading()
        }.padding(horizontal = 16.dp)
        .padding(vertical = 12.dp)
    // Locale.ROOT keeps the uppercase mapping the same on every device, so a Turkish default
    // locale cannot turn "i" into a dotted capital.
    val displayText = text.uppercase(Locale.ROOT)
    Text(
        text = displayText,
        modifier = accessibleModifier,
        color = AppTheme.getThemeColors().mutedContent,
        style = MaterialTheme.typography.caption,
        overflow = TextOverflow.Ellipsis
    )
}
