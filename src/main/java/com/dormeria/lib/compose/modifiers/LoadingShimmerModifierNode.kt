/*
 * Draws a moving translucent gradient over its content while the predicate returns true. An
 * infinite animation started on attach drives progress from 0 to 1 once per second. Each draw
 * reads that progress to place the gradient's end point, so the overlay sweeps over and over. When
 * the predicate returns false, only the content is drawn.
 */
package com.dormeria.lib.compose.modifiers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DrawModifierNode
import kotlinx.coroutines.launch

internal class LoadingShimmerModifierNode(
    var gradientColor: Color,
    var predicate: () -> Boolean,
) : Modifier.Node(), DrawModifierNode {
    /**
     * Alpha runs 0.67, 0.34, 0.67, so the band in the middle of the gradient is more transparent
     * than its ends.
     */
    private val colors = listOf(
        gradientColor.copy(alpha = 0.67f),
        gradientColor.copy(alpha = 0.34f),
        gradientColor.copy(alpha = 0.67f),
    )

    /**
     * Reading progress.value inside draw is a snapshot read, so each animation frame invalidates
     * and redraws this node.
     */
    private val progress = Animatable(0f)

    override fun ContentDrawScope.draw() {
        drawContent()
        if (predicate.invoke()) {
            // Gradient end point sweeps diagonally as the animation progresses
            val brush = ShaderBrush(
                LinearGradientShader(
                    Offset(0f, 0f),
                    Offset(
                        y = size.width.times(1.5f).times(progress.value),
                        x = size.height.times(progress.value),
                    ),
                    colors = colors,
                )
            )
            // The opaque white fill covers the content first, so the translucent gradient does not
            // show the content beneath it.
            drawRect(Color.White)
            drawRect(brush)
        }
    }

    override fun onAttach() {
        // The node's coroutineScope is cancelled on detach, which stops the infinite animation
        // along with it.
        coroutineScope.launch {
            progress.animateTo(
                targetValue = 1f,
                animationSpec = infiniteRepeatable(tween(durationMillis = 1000, easing = FastOutLinearInEasing)),
            )
        }
    }
}
