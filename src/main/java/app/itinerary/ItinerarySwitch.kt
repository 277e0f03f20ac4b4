/*
 * Shows a transfer step in an itinerary: a tinted switch icon followed by a duration label built
 * from a plural resource. The row is indented so that its icon sits under the icon column of the
 * endpoint rows.
 */
package app.itinerary

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.dropdown.pluralResource
import app.theme.AppTheme

@Composable
fun ItinerarySwitch(
    duration: Int,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.padding(start = 72.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painter = painterResource(ItineraryIcons.switchIcon),
            contentDescription = null,
            tint = AppTheme.getThemeColors().iconTint
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            modifier = Modifier.align(Alignment.CenterVertically),
            text = pluralResource(ItineraryPlurals.durationLabel, duration, duration),
            style = MaterialTheme.typography.body2
        )
    }
}
