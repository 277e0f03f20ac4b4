package app.ui

import android.content.res.Resources
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/**
 * A ticket-like [Shape] with rounded corners and two semicircular notches on its right side.
 *
 * Sizes are converted to pixels with the system display density.
 */
class TicketShape(private val notched: Boolean = true) : Shape {

    /**
     * Creates an outline representing the [TicketShape].
     *
     * @param size The size of the clipping container.
     * @param layoutDirection The layout direction of the content being clipped.
     * @param density The screen density.
     * @return An [Outline] representing the clip region.
     */
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline =
        Outline.Generic(
            path = createTicketPath(
                size = size,
                notchSize = (if (notched) 20f else 0f).toPixels(),
                notchSpacing = (if (notched) 28f else 0f).toPixels()
            ),
        )

    /**
     * Building the path in the companion lets it be made without a shape instance. The defaults
     * match the sizes of a notched TicketShape.
     */
    companion object ShapeMetrics {

        /**
         * Creates a [Path] configured to represent the desired shape with rounded corners and semicircular notches
         * on the right side.
         *
         * @param size The [Size] of the path. Note that this function is only concerned by path's area.
         * @param cornerRadius The default radius for all rounded corners.
         * @param notchSize The diameter of the circles creating the notches.
         * @param notchSpacing The gap between notches along the right side.
         * @return A [Path] object tracing the outline of the shape.
         */
        fun createTicketPath(
            size: Size,
            cornerRadius: Float = 32.dp.value.toPixels(),
            notchSize: Float = 20.dp.value.toPixels(),
            notchSpacing: Float = 28.dp.value.toPixels(),
        ): Path {
            // The two notches and the gap between them are centred vertically on the right edge.
            // For example, with height 200, cornerRadius 32, notchSize 20 and notchSpacing 28, the
            // top notch starts at (200 - 64 - 40 - 28) / 2 + 32 = 66. The bottom notch starts at
            // 66 + 20 + 28 = 114, which leaves 66 below it. Each notch circle is centred on the
            // right edge and swept -180 degrees from its top through its leftmost point, so it
            // cuts into the shape. When notchSize and notchSpacing are 0, the notch arcs shrink to
            // points and the edge stays straight.
            val path = Path()

            path.reset()

            // Start of the top edge, after the top-left corner
            path.moveTo(x = cornerRadius, y = 0f)

            // Top-right corner
            path.arcTo(
                rect = Rect(
                    offset = Offset(
                        x = size.width - cornerRadius,
                        y = 0f,
                    ),
                    size = Size(cornerRadius, cornerRadius),
                ),
                startAngleDegrees = 270f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false,
            )

            // Top notch's topmost edge
            val topNotchEdge = (size.height - 2 * cornerRadius - notchSize * 2f - notchSpacing) / 2f + cornerRadius

            // Top notch
            path.arcTo(
                rect = Rect(
                    offset = Offset(
                        x = size.width - notchSize / 2f,
                        y = topNotchEdge,
                    ),
                    size = Size(notchSize, notchSize),
                ),
                startAngleDegrees = 270f,
                sweepAngleDegrees = -180f,
                forceMoveTo = false,
            )

            // Bottom notch
            path.arcTo(
                rect = Rect(
                    offset = Offset(
                        x = size.width - notchSize / 2f,
                        y = topNotchEdge + notchSize + notchSpacing,
                    ),
                    size = Size(notchSize, notchSize),
                ),
                startAngleDegrees = 270f,
                sweepAngleDegrees = -180f,
                forceMoveTo = false,
            )

            // Bottom-right corner
            path.arcTo(
                rect = Rect(
                    offset = Offset(x = size.width - cornerRadius, y = size.height - cornerRadius),
                    size = Size(cornerRadius, cornerRadius),
                ),
                startAngleDegrees = 0f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false,
            )

            // Bottom-left corner
            path.arcTo(
                rect = Rect(
                    offset = Offset(x = 0f, y = size.height - cornerRadius),
                    size = Size(cornerRadius, cornerRadius),
                ),
                startAngleDegrees = 90f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false,
            )

            // Top-left corner
            path.arcTo(
                rect = Rect(
                    offset = Offset(x = 0f, y = 0f),
                    size = Size(cornerRadius, cornerRadius),
                ),
                startAngleDegrees = 180f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false,
            )

            // Closing draws the last short segment from the end of the top-left arc back to the
            // start point on the top edge.
            path.close()
            return path
        }

        /**
         * Converts a DP value to pixels using the device's [android.util.DisplayMetrics.density] factor
         *
         * @return The size in pixels
         */
        private fun Float.toPixels(): Float {
            // The system resources' density is used instead of the Density passed to
            // createOutline, so sizes follow the device display. For example, 20 at density 2.0
            // gives 40 pixels.
            val screenDensity = Resources.getSystem().displayMetrics.density
            return this * screenDensity
        }

    }

}
