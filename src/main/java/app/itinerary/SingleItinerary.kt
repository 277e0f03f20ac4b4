/*
 * Renders one leg of a journey as a row of three columns, all fed by the same ItineraryHop:
 * departure and arrival times, a coloured vertical bar with a transport icon, and station names
 * with mode and duration text. The row's intrinsic height sizing lets the middle bar stretch to
 * match the text columns. Taps on station names and the mode line go to callbacks carried by the
 * hop, and the composables hold no state of their own.
 */
package app.itinerary

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.dropdown.pluralResource
import app.text.UiTextResolver
import app.theme.AppTheme
import com.dormeria.lib.api.models.ApiOfferedSolution

/**
 * The modifier applies only to the outer row, so callers control its padding and width while the
 * inner columns keep fixed sizes.
 */
@Composable
fun SingleItinerary(
    hop: ItineraryHop,
    modifier: Modifier = Modifier
) {
    // heightIn guarantees at least 96dp, and IntrinsicSize.Min sizes the row to its tallest
    // child's minimum intrinsic height, which gives fillMaxHeight in the transport column a
    // bounded height to fill.
    Row(
        modifier
            .heightIn(min = 96.dp)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        SingleItineraryTimes(hop)

        SingleItineraryTransportMode(hop)

        SingleItineraryInformation(hop)
    }
}

/**
 * from and to station names
 */
@Composable
private fun SingleItineraryInformation(
    hop: ItineraryHop
) {
        // The middle block carries the weight, so it takes whatever height is left between the two
        // station names.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The block is tappable only when the hop has a departure station id, and onClick
            // checks again so the callback always receives a non-null id.
            Column(
                modifier = Modifier.clickable(
                    enabled = hop.fromStationId != null,
                    onClick = {
                        hop.fromStationId?.let { stationId ->
                            hop.onStationClicked.invoke(stationId)
                        }
                    }
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = hop.fromName,
                    style = MaterialTheme.typography.body1,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            /**
             * transport mode, duration
             */
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .weight(weight = 1f)
            ) {
                // Only shuttle hops make this line clickable, and the nullable handler is invoked
                // with a safe call, so a shuttle with no handler ignores the tap.
                Text(
                    text = UiTextResolver.resolve(hop.transportModeInformation),
                    color = AppTheme.getThemeColors().textColor,
                    style = MaterialTheme.typography.body2,
                    modifier = Modifier.clickable(
                        enabled = hop.isShuttle,
                        onClick = {
                            hop.onShuttleClicked?.invoke()
                        },
                    ),
                )
                // The duration both picks the plural form and fills the format argument, so a
                // value of 1 selects the singular string and shows 1.
                Text(
                    text = pluralResource(R.plurals.travelDurationTimespan, hop.fromToToDuration, hop.fromToToDuration),
                    color = AppTheme.getThemeColors().textColor,
                    style = MaterialTheme.typography.body2,
                )
            }

            // Follows the same click rule as the departure block, using toStationId.
            Column(
                modifier = Modifier.clickable(
                    enabled = hop.toStationId != null,
                    onClick = {
                        hop.toStationId?.let { stationId ->
                            hop.onStationClicked.invoke(stationId)
                        }
                    }
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = hop.toName,
                    style = MaterialTheme.typography.body1,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1

                )
                Spacer(modifier = Modifier.height(2.dp))
                /**
                 * info icons
                 */
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Draws one image per drawable id with a 4dp gap after each, and an empty list
                    // leaves the row empty. The null contentDescription makes accessibility
                    // services skip these icons.
                    hop.toStationIconsRes.forEach {drawableId->
                        Image(
                            painter = painterResource(id = drawableId),
                            contentDescription = null,
                            modifier = Modifier.padding(start = 0.dp, end = 4.dp, bottom = 0.dp, top = 0.dp)
                        )
                    }
                }
            }

        }

}

@Composable
private fun SingleItineraryTimes(
    hop: ItineraryHop,
) {
    // The fixed width keeps the time column the same size on every hop, whatever the time strings
    // are.
    val width = 64.dp
    Column(
        Modifier.width(width),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End
    ) {
        Text(
            text = hop.fromTime,
            style = MaterialTheme.typography.body1,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End
        )
        // The weighted spacer takes the leftover height, which pushes the arrival time to the
        // bottom of the column.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = hop.toTime,
            style = MaterialTheme.typography.body1,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End
        )
    }
}

@Composable
private fun SingleItineraryTransportMode(
    hop: ItineraryHop
) {
    // This width serves as both the column width and the side of the square DRT icon.
    val width = 40.dp
    Box(
        Modifier
            .fillMaxHeight()
            .width(width),
        contentAlignment = Alignment.TopStart
    ) {
        // Bar
        Box(
            Modifier
                .width(10.dp)
                .fillMaxHeight()
                .clip(RoundedCornerShape(8.dp))
                .background(color = colorResource(id = hop.transportColor))
                .align(Alignment.Center)
        )

        // DRT icons fill a 40 by 40dp square, while other modes get a 24dp width and keep their
        // own height. In both cases the icon is centred over the bar.
        var modifier = Modifier
            .run {
                if (hop.transportMode == ApiOfferedSolution.Hop.TransportMode.DRT) {
                    this.size(width = width, height = width)
                } else {
                    this.width(24.dp)
                }
            }
            .align(Alignment.Center)

        // Only DRT icons are turned 180 degrees.
        modifier = if (hop.transportMode == ApiOfferedSolution.Hop.TransportMode.DRT) {
            modifier.rotate(180f)
        } else {
            modifier
        }

        // The icon is drawn after the bar in the same Box, so it sits on top of the bar.
        Image(
            painter = painterResource(id = hop.transportIcon),
            contentDescription = null,
            modifier
        )
    }
}
