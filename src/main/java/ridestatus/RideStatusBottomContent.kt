/*
 * Builds a full-width footer row of action buttons chosen by a FooterState. Each of the three
 * button composables draws an ActionButton with a fixed string, the shared button style and 16 dp
 * of horizontal padding, and runs the caller's onClick when tapped. rideStatusFooterContent
 * decides which buttons appear and turns each tap into a RideStatusAction passed to its single
 * onClick handler.
 */
package ridestatus

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dropdown.ActionButton
import app.theme.AppTypography
import app.theme.getThemeColors
import app.strings.CommonStrings
import footer.FooterState

@Composable
fun detailsButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The padding is appended after the caller's modifier, so caller modifiers run first and the
    // 16 dp sits inside them.
    ActionButton(
        text = stringResource(CommonStrings.details),
        modifier = modifier.padding(horizontal = 16.dp, vertical = 0.dp),
        style = AppTypography.button, onClick = onClick
    )
}

@Composable
fun doneButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    ActionButton(
        text = stringResource(CommonStrings.done),
        modifier = modifier.padding(horizontal = 16.dp, vertical = 0.dp),
        style = AppTypography.button, onClick = onClick
    )
}

@Composable
fun ticketButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    ActionButton(
        text = stringResource(CommonStrings.ticket),
        modifier = modifier.padding(horizontal = 16.dp, vertical = 0.dp),
        style = AppTypography.button, onClick = onClick
    )
}

@Composable
fun rideStatusFooterContent(
    footerContent: FooterState,
    modifier: Modifier = Modifier,
    onClick: (RideStatusAction) -> Unit
) {
    // Arrangement.End packs the buttons toward the end edge, so with two buttons Details sits
    // before Ticket or Done in reading order.
    Row(
        modifier = modifier.fillMaxWidth().background(getThemeColors().footerBackground),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // Any other FooterState hits the else branch, which leaves the row empty but still drawn
        // with the footer background.
        when (footerContent) {
            FooterState.Details -> {
                detailsButton(onClick = { onClick(RideStatusAction.DetailsAction) })
            }

            FooterState.DetailsWithTicket -> {
                detailsButton(onClick = { onClick(RideStatusAction.DetailsAction) })
                ticketButton(onClick = { onClick(RideStatusAction.TicketAction) })
            }

            FooterState.DetailsWithDone -> {
                detailsButton(onClick = { onClick(RideStatusAction.DetailsAction) })
                doneButton(onClick = { onClick(RideStatusAction.DoneAction) })
            }

            else -> Unit
        }
    }
}
