/*
 * Carries the shimmer colour and on/off predicate into Compose's modifier-node system. Create
 * builds the drawing node once, and later recompositions with different values reuse that node
 * through update. Equality and hashing over both fields decide whether update runs.
 */
package com.dormeria.lib.compose.modifiers

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

internal class LoadingShimmerModifierElement(
    private val gradientColor: Color,
    private val predicate: () -> Boolean,
) : ModifierNodeElement<LoadingShimmerModifierNode>() {
    override fun create(): LoadingShimmerModifierNode =
        LoadingShimmerModifierNode(
            gradientColor = gradientColor,
            predicate = predicate,
        )

    override fun update(node: LoadingShimmerModifierNode) {
        node.gradientColor = gradientColor
        node.predicate = predicate
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadingShimmerModifierElement) return false

        if (gradientColor != other.gradientColor) return false
        // Lambdas are compared through the function objects' equals, so passing a different lambda
        // object makes the elements unequal and triggers update.
        if (predicate != other.predicate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = gradientColor.hashCode()
        result = 31 * result + predicate.hashCode()
        return result
    }

    /**
     * Only the colour is shown to the inspector, and the predicate is left out.
     */
    override fun InspectorInfo.inspectableProperties() {
        name = "loadingShimmerElement"
        properties["gradientColor"] = gradientColor
    }

    override fun toString(): String =
        "LoadingShimmerModifierElement(gradientColor=$gradientColor, predicate=$predicate)"
}
