/*
 * Overloads the Material floating action button with an enabled flag that the wrapped button
 * lacks. The disabled state is shown only through visuals: a neutral background instead of accent,
 * a fixed 1dp elevation and a no-op interaction source, while the click callback is filtered here.
 */
package app.dropdown

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.FloatingActionButtonElevation
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.interaction.NoOpInteractionSource
import app.theme.AppTheme

/**
 * The default shape copies the theme's small shape with 50 percent corners, which rounds the
 * button into a pill or circle.
 */
@Composable
fun FloatingActionButton(
    onClick: () -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    shape: Shape = MaterialTheme.shapes.small.copy(CornerSize(50)),
    elevation: FloatingActionButtonElevation = FloatingActionButtonDefaults.elevation(),
    content: @Composable () -> Unit
) {
    // Remembered across recompositions, so toggling enabled hands back the same source instead of
    // a fresh one.
    val interactionSource = remember { MutableInteractionSource() }
    return FloatingActionButton(
        onClick = { if (enabled) onClick() },
        modifier = modifier,
        // A disabled button gets no interaction feedback
        interactionSource = if (enabled) interactionSource else NoOpInteractionSource(),
        shape = shape,
        backgroundColor =  if (enabled) (AppTheme.getThemeColors().accent) else (AppTheme.getThemeColors().neutral),
        elevation = if (enabled) elevation else FloatingActionButtonDefaults.elevation(
            defaultElevation = 1.dp,
            hoveredElevation = 1.dp,
            focusedElevation = 1.dp,
            pressedElevation = 1.dp
        ),
        content = content
    )
}
