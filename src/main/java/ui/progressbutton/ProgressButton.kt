package ui.progressbutton

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * A [FloatingActionButton] that animates a progress indicator in its background.
 *
 * The progress bar starts at the fraction [animationDuration] / [progressDuration] of the full
 * width and shrinks to zero over [animationDuration].
 *
 * @param modifier applies to the FAB.
 * @param containerColor the background color of the FAB.
 * @param color the color of the progress bar.
 * @param contentColor the default contentColor of the FAB when its enabled.
 * @param disabledContentColor the default disabled content color of the FAB when its disabled.
 * @param enabled whether or not the button will respond to clicks.
 * @param delay how long to wait before the progress animation starts.
 * @param progressDuration the amount of time that corresponds to a full progress bar.
 * @param animationDuration the amount of time for the entire progress animation.
 * @param onClick called when the button is clicked.
 * @param onCompletion called when the button has completed the progress animation.
 * @param content the content of the FAB button.
 */
@Composable
fun ProgressButton(
    modifier: Modifier,
    containerColor: Color = Color.Transparent,
    color: Color = MaterialTheme.colors.primary,
    contentColor: Color = contentColorFor(color),
    disabledContentColor: Color = MaterialTheme.colors.primaryVariant,
    enabled: Boolean = true,
    delay: Duration = Duration.ZERO,
    progressDuration: Duration = 10.seconds,
    animationDuration: Duration = progressDuration,
    onClick: () -> Unit = {},
    onCompletion: () -> Unit = {},
    content: @Composable () -> Unit,
) {
    // The FAB has no enabled flag, so clicks are gated here instead.
    val clickHandler = {
        if (enabled) onClick()
    }

    // The height is fixed at 36dp. The width is at least 116dp and grows to fit the widest
    // content.
    FloatingActionButton(
        onClick = clickHandler,
        modifier = modifier
            .width(IntrinsicSize.Max)
            .sizeIn(minWidth = 116.dp, minHeight = 36.dp, maxHeight = 36.dp)
            .clickable(enabled, role = Role.Button, onClick = onClick),
        backgroundColor = containerColor,
        contentColor = if (enabled) contentColor else disabledContentColor,
        elevation = FloatingActionButtonDefaults.elevation(
            defaultElevation = 2.dp,
            pressedElevation = 2.dp,
        ),
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The start fraction is computed once and remembered, so later changes to either
            // duration do not reset the bar.
            var progress by remember {
                mutableStateOf(progressFraction(progressDuration, animationDuration))
            }

            // The animation starts at the remembered fraction and only moves when the target
            // changes. finishedListener fires when it reaches 0.
            val animatedFraction = animateFloatAsState(
                targetValue = progress,
                animationSpec = tween(
                    durationMillis = animationDuration.inWholeMilliseconds.toInt(),
                    delayMillis = delay.inWholeMilliseconds.toInt(),
                    easing = LinearEasing
                ),
                finishedListener = { onCompletion() }
            )

            // This runs once after the first composition and drops the target to 0, which starts
            // the shrink. Without it the bar stays at its starting width and onCompletion is never
            // called.
            LaunchedEffect(Unit) {
                progress = 0f
            }

            // The bar is drawn before the content, so the content stays on top of it.
            Box(
                Modifier
                    .fillMaxWidth(animatedFraction.value)
                    .fillMaxHeight()
                    .background(color)
            )

            content()
        }
    }
}

// Initial width fraction of the progress bar: the share of progressDuration that animationDuration covers.
private fun progressFraction(progressDuration: Duration, animationDuration: Duration): Float {
    val percent = 100f
    // The ×100 and ÷100 cancel out. For example, 5s over 10s gives 500·100/10000/100 = 0.5. A zero
    // progressDuration gives Infinity, or NaN if both are zero.
    return animationDuration.inWholeMilliseconds * percent / progressDuration.inWholeMilliseconds / percent
}
