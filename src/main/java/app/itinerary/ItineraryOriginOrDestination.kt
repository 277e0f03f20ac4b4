/*
 * Draws one endpoint row of an itinerary: a bold time in a fixed 64 dp column, an icon from the
 * caller's drawable id, and a bold one-line location name, all centered vertically. The caller's
 * modifier applies only to the outer row, and the inner sizes are fixed here.
 */
package app.itinerary

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun ItineraryOriginOrDestination(
    iconId: Int,
    time: String,
    location: String,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed width and end alignment make times of any length finish at the same edge. This
        // keeps the icon column lined up across stacked rows.
        Text(
            modifier = Modifier.width(64.dp),
            text = time,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.body1
        )
        Spacer(modifier = Modifier.width(8.dp))
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it.
        Icon(
            painter = painterResource(iconId),
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(8.dp))
        // Long location names are cut to a single line with an ellipsis instead of wrapping.
        Text(
            text = location,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.body1
        )
    }
}
