/*
 * Renders an itinerary as a vertical column of steps, one or more per hop, capped at 320 dp high
 * and scrolled internally. The column is wired to a nested-scroll interop connection so its
 * scrolling cooperates with a View-based scrolling parent. Each hop is mapped to a step by
 * position and transport mode, with arrows placed between consecutive steps.
 */
package app.itinerary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.unit.dp
import icons.IconResources
import app.theme.AppTheme
import com.dormeria.lib.api.models.ApiOfferedSolution

/**
 * The complete itinerary, showing the given [hops] one below the other
 * in a vertically scrolling column.
 */
@Composable
fun Itinerary(
    hops: HopList,
    modifier: Modifier = Modifier
) {
    // Remembered so the same connection survives recomposition; it forwards scroll the inner
    // column does not consume to an enclosing Android View.
    val nestedScrollInterop = rememberNestedScrollInteropConnection()
    Row(
        modifier
            .fillMaxWidth()
            .nestedScroll(nestedScrollInterop)
            .background(color = MaterialTheme.colors.surface),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Kept inside the Row so the scroll position persists across recompositions while the list
        // stays on screen.
        val scrollState = rememberScrollState()
        Column(
            Modifier
                .fillMaxWidth()
                .sizeIn(maxHeight = 320.dp)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A walk at index 0 gets an origin marker before it, and a walk at the last index gets
            // a destination marker after it. Any other walk is shown only as a switch with its
            // duration, and any non-walk hop is shown in full.
            hops.forEachIndexed { index, hop ->
                if (index == 0 && hop.transportMode == ApiOfferedSolution.Hop.TransportMode.WALK) {
                    ItineraryOriginOrDestination(
                        iconId = IconResources.O,
                        time = hop.fromTime,
                        location = hop.fromName,
                    )
                    NextStepArrow()
                    ItineraryWalk(hop.fromToToDuration, hop.fromLocation, hop.toLocation, walking = true)
                    // Always emitted, since an opening walk is assumed to be followed by further
                    // steps.
                    NextStepArrow()
                } else if (index == hops.lastIndex && hop.transportMode == ApiOfferedSolution.Hop.TransportMode.WALK) {
                    ItineraryWalk(hop.fromToToDuration, hop.fromLocation, hop.toLocation, walking = true)
                    NextStepArrow()
                    ItineraryOriginOrDestination(
                        iconId = IconResources.D,
                        time = hop.toTime,
                        location = hop.toName,
                    )
                } else {
                    if (hop.transportMode == ApiOfferedSolution.Hop.TransportMode.WALK) {
                        ItinerarySwitch(hop.fromToToDuration)
                    } else {
                        SingleItinerary(hop)
                    }
                    // Skips the arrow after the final hop so the list ends on a step, not a
                    // dangling arrow.
                    if (index != (hops.size - 1)) {
                        NextStepArrow()
                    }
                }
            }
        }
    }
}

/**
 * The start padding totals 72 dp (12 + 16 + 32 + 12), which sets the arrow's horizontal offset.
 */
@Composable
private fun NextStepArrow() = Icon(
    Icons.Default.ArrowDropDown,
    contentDescription = null,
    modifier = Modifier.padding(start = (12.dp + 16.dp + 32.dp + 12.dp)),
    tint = AppTheme.getThemeColors().iconColor
)
