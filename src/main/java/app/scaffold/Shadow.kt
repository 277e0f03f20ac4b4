/*
 * Adds a modifier that paints a blurred, offset, solid-color rectangle behind content as a drop
 * shadow, drawn through the Android framework paint.
 */
package app.scaffold

import android.graphics.BlurMaskFilter
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Draws a [color] rectangle of the content's size behind it, shifted by [offsetX] and [offsetY]
 * and blurred by [blurRadius].
 */
fun Modifier.shadow(
    color: Color,
    offsetX: Dp,
    offsetY: Dp,
    blurRadius: Dp,
) =
    then(
        Modifier.drawBehind {
            drawIntoCanvas { canvas ->
                val paint = Paint()
                // The framework paint is used because BlurMaskFilter is an Android graphics type
                // set on it directly.
                val frameworkPaint = paint.asFrameworkPaint()
                // A zero radius skips the mask filter, leaving a sharp-edged rectangle.
                if (blurRadius != 0.dp) {
                    frameworkPaint.maskFilter =
                        (BlurMaskFilter(blurRadius.toPx(), BlurMaskFilter.Blur.NORMAL))
                }
                frameworkPaint.color = color.toArgb()
                // Offsets shift both edges: offsetX 4.dp at density 2 gives left 8px and right
                // width + 8px.
                val left = offsetX.toPx()
                val top = offsetY.toPx()
                canvas.drawRect(
                    left,
                    top,
                    size.width + left,
                    size.height + top,
                    paint,
                )
            }
        },
    )
