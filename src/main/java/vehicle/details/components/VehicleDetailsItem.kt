/*
 * Lays out one vehicle detail row with a theme-tinted icon on the left and, after a 32.dp gap, a
 * column holding the value and an optional subtitle below it. Both children are top-aligned, so
 * the icon lines up with the first text line even when a subtitle is present. The caller's content
 * description goes on the row's own semantics node, and the icon is marked decorative.
 */
package vehicle.details.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

@Composable
fun VehicleDetailsItem(
    value: String,
    @DrawableRes
    icon: Int,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    contentDescription: String? = null
) {
    Row(
        modifier = modifier
            .semantics(mergeDescendants = false) {
                // With mergeDescendants false, the Text children keep their own semantics nodes,
                // so this description applies only to the row node. A null argument still sets the
                // property, using an empty string.
                this.contentDescription = contentDescription ?: ""
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The null contentDescription keeps the icon out of accessibility output, and its color
        // comes from the theme's iconTint.
        Icon(
            painter = painterResource(icon),
            tint = AppTheme.getThemeColors().iconTint,
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(32.dp))
        // In a Row, fillMaxWidth takes the width left after the icon and spacer, so long values
        // wrap inside the row.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = value, style = MaterialTheme.typography.body1)
            // The 8.dp gap comes only with a subtitle, so a value-only row has no trailing space.
            if (subtitle != null) {
                Spacer(modifier = Modifier.height(8.dp))
                // The body2 style and the textSecondary color set the subtitle apart from the
                // body1 value above it.
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.body2,
                    color = AppTheme.getThemeColors().textSecondary
                )
            }
        }
    }
}
