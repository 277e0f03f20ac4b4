/*
 * Shows a tappable walking leg: an icon, a duration label and a trailing icon, indented like the
 * transfer row. A tap logs an analytics event picked by the walking flag. It then builds a
 * directions URL from the two GeoLocation values and passes it to whatever activity handles
 * ACTION_VIEW. Tint colors come from AppTheme, and the trailing icon uses the secondary tint.
 */
package app.itinerary

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.analytics.DrivingEventType
import app.analytics.WalkingEventType
import app.dropdown.pluralResource
import app.theme.AppTheme
import analytics.AnalyticsTracker
import geo.GeoLocation

@Composable
fun ItineraryWalk(
    duration: Int,
    fromLocation: GeoLocation,
    toLocation: GeoLocation,
    modifier: Modifier = Modifier,
    walking: Boolean = false
) {
    // The context is read during composition because composition locals cannot be read inside the
    // click lambda, which is not composable.
    val context = LocalContext.current
    Row(
        modifier = modifier.padding(start = 72.dp).clickable {
            // True logs WalkingEventType. False, the default, logs DrivingEventType.
            val walkingEvent = when (walking) {
                true -> WalkingEventType
                else -> DrivingEventType
            }
            AnalyticsTracker.track(event = walkingEvent)
            // Opens walking directions between both locations in Google Maps
            val fromLocationUrl = "${fromLocation.latitude},${fromLocation.longitude}"
            // Each point is formatted as latitude,longitude. For example, 52.5 and 13.4 become
            // 52.5,13.4 in the origin or destination parameter.
            val toLocationUrl = "${toLocation.latitude},${toLocation.longitude}"
            val navigationUrl =
                "https://www.google.com/maps/dir/?api=1&origin=$fromLocationUrl&destination=$toLocationUrl&travelmode=walking"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(navigationUrl))
            ContextCompat.startActivity(context, intent, null)
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painter = painterResource(ItineraryIcons.walkIcon),
            contentDescription = null,
            tint = AppTheme.getThemeColors().iconTint
        )
        Spacer(modifier = Modifier.width(8.dp))
        // This overrides the row's Top alignment so the label is centered against the icons.
        Text(
            modifier = Modifier.align(Alignment.CenterVertically),
            text = pluralResource(ItineraryPlurals.durationLabel, duration, duration),
            style = MaterialTheme.typography.body2
        )
        Spacer(modifier = Modifier.width(8.dp))
        Icon(
            painter = painterResource(ItineraryIcons.trailingIcon),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterVertically),
            tint = AppTheme.getThemeColors().secondaryIconTint
        )
    }
}
