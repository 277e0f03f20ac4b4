/*
 * Fills a slanted band for inactive tickets: a four-sided path 40dp wide whose left edge runs from
 * 220dp at the top to 100dp at the bottom, spanning the full height of the draw area in one fixed
 * color.
 */
package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

object TicketStripeDrawer : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val path = Path()
        val topStart = with(drawScope) { 220.dp.toPx() }
        val bottomStart = with(drawScope) { 100.dp.toPx() }
        val stripeWidth = with(drawScope) { 40.dp.toPx() }
        val h = drawScope.size.height

        path.moveTo(topStart, 0.0f)
        path.lineTo(topStart + stripeWidth, 0.0f)
        path.lineTo(bottomStart + stripeWidth, h)
        path.lineTo(bottomStart, h)
        path.lineTo(topStart, 0.0f)

        drawScope.drawPath(
            path = path,
            color = Color(0xFFD7D7DA)
        )
    }
}
