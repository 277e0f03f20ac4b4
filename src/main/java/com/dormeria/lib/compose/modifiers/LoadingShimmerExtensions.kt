/*
 * Clips to a shape, 4dp rounded corners by default, then adds the shimmer element, so the overlay
 * painted over the content stays inside that shape.
 */
package com.dormeria.lib.compose.modifiers

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * The predicate is only stored here and is called on every draw.
 */
fun Modifier.loadingShimmer(
    gradientColor: Color,
    shape: Shape = RoundedCornerShape(4.dp),
    predicate: () -> Boolean,
): Modifier =
    clip(shape)
        .then(
            LoadingShimmerModifierElement(
                gradientColor = gradientColor,
                predicate = predicate,
            )
        )
