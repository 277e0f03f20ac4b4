/*
 * Shows a fixed-height, ticket-shaped placeholder with a dashed outline and a centered message in
 * the secondary text color.
 */
package app.usertickets.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.ui.TicketShape
import app.resources.StringRes

@Composable
fun NoActiveTickets() {
    // Read during composition and captured by the drawBehind lambda below.
    val dashedLineColor = AppTheme.getThemeColors().outline
    Box(
        modifier = Modifier
            .height(132.dp)
            .fillMaxWidth()
            .graphicsLayer {
                // Clipping to TicketShape keeps both the dashed stroke and the text inside the
                // ticket outline.
                this.shape = TicketShape()
                this.clip = true
            }
            .drawBehind {
                // Strokes the ticket path sized to this node, 2dp wide, with 10px dashes and 10px
                // gaps starting at phase zero; it is drawn behind the Box content, so the text
                // sits on top.
                drawPath(
                    path = TicketShape.createTicketPath(this.size),
                    color = dashedLineColor,
                    style = Stroke(
                        width = 2.dp.toPx(),
                        pathEffect = PathEffect.dashPathEffect(
                            intervals = floatArrayOf(10f, 10f),
                            phase = 0f,
                        ),
                    ),
                )
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(id = StringRes.no_active_tickets),
            color = AppTheme.getThemeColors().textSecondary,
            style = MaterialTheme.typography.subtitle2,
        )
    }
}
