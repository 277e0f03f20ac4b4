package com.dormeria.feature.messagecenter.ui

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

/**
 * A [ModifierNodeElement] that demonstrates the message centers ability to swipe messages. After a delay
 * of 2s the content slides to the left and back again.
 * @param enabled - if the demonstration animation should be shown
 * @param onFinished - function to be called after the demonstration is finished
 *
 * @see demonstrateSlide
 */
internal data class DemonstrateSlideModifierElement(
    private val enabled: Boolean,
    private val onFinished: () -> Unit,
) : ModifierNodeElement<DemonstrateSlideNode>() {

    override fun create() = DemonstrateSlideNode(enabled = enabled, onFinished = onFinished)

    /**
     * Compose calls update only when this element differs from the previous one by data-class
     * equality, so a fresh onFinished lambda alone triggers it.
     */
    override fun update(node: DemonstrateSlideNode) {
        // Changing enabled here neither starts nor stops a running demonstration, because onAttach
        // reads it only once.
        node.enabled = enabled
        node.onFinished = onFinished
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "demonstrateSlideElement"
        properties["enabled"] = enabled
    }
}
