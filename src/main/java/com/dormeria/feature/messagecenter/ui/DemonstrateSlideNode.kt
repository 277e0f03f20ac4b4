/*
 * Shifts its content sideways during placement by the current value of an Animatable, and on
 * attach plays that offset once out to the left and back. measure places the child at the rounded
 * offset, so each animation frame moves it without remeasuring. onAttach launches a coroutine that
 * waits, springs to the negative translation, then starts a second spring back to zero and calls
 * onFinished when it lands there. Nothing runs if enabled is false at attach time.
 */
package com.dormeria.feature.messagecenter.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Negative, so placeRelative shifts content to the left in left-to-right layouts; used directly as
 * pixels after rounding.
 */
private const val ANIMATION_TRANSLATION = -172f
private const val TARGET_VALUE = 0f
/**
 * Milliseconds to wait after attach before the slide starts.
 */
private const val DELAY = 2_000L
private const val STIFFNESS = Spring.StiffnessLow

/**
 * A [LayoutModifierNode] that slides its content to the left and back to demonstrate swiping.
 */
internal class DemonstrateSlideNode(
    var enabled: Boolean,
    var onFinished: () -> Unit,
) : LayoutModifierNode, Modifier.Node() {

    val slideAnimatable = Animatable(TARGET_VALUE)

    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        val placeable = measurable.measure(constraints)
        return layout(placeable.width, placeable.height) {
            // Reading value inside the placement block makes each frame re-place the child; for
            // example, -171.6 rounds to -172 px.
            placeable.placeRelative(slideAnimatable.value.roundToInt(), 0)
        }
    }

    override fun onAttach() {
        // enabled is read only here, so a later update that changes it neither starts nor stops a
        // running demonstration.
        if (enabled.not()) return
        coroutineScope.launch {
            delay(DELAY)
            slideAnimatable.animateTo(
                targetValue = ANIMATION_TRANSLATION,
                animationSpec = spring(stiffness = STIFFNESS),
            ) {
                // This block runs on every frame, and the return spring starts only on a frame
                // whose value equals the translation exactly.
                if (value == ANIMATION_TRANSLATION) {
                    // The frame block cannot suspend, so the return animation needs its own
                    // coroutine on the node's scope.
                    coroutineScope.launch {
                        slideAnimatable.animateTo(
                            targetValue = TARGET_VALUE,
                            animationSpec = spring(stiffness = STIFFNESS),
                        ) {
                            if (value == TARGET_VALUE) {
                                // Reached only when the return spring reports exactly zero, so a
                                // disabled node never calls it.
                                onFinished()
                            }
                        }
                    }
                }
            }
        }
    }
}
