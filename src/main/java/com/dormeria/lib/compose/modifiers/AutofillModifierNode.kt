/*
 * Links focus changes of a laid-out element to an Autofill. Each global positioning writes the
 * element's window bounds into the AutofillNode it holds. Focus events then request autofill while
 * the element is focused and cancel it once focus leaves. Events that arrive before the first
 * positioning are ignored.
 */
package com.dormeria.lib.compose.modifiers

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.Autofill
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.GlobalPositionAwareModifierNode

@OptIn(ExperimentalComposeUiApi::class)
internal class AutofillModifierNode(
    var autofill: Autofill?,
    var autofillNode: AutofillNode
) : Modifier.Node(), GlobalPositionAwareModifierNode, CompositionLocalConsumerModifierNode,
    FocusEventModifierNode {

    override fun onFocusEvent(focusState: FocusState) {
        // Autofill can only be requested once the node has been positioned
        if (autofillNode.boundingBox == null) {
            return
        }
        // With no Autofill passed in, focus events do nothing.
        autofill?.let {
            if (focusState.isFocused) {
                it.requestAutofillForNode(autofillNode)
            } else {
                // Any focus state that is not focused, including a lost focus, cancels the request
                // for this node.
                it.cancelAutofillForNode(autofillNode)
            }
        }
    }

    /**
     * Runs after placement and again whenever the element moves, so the bounds used by the
     * autofill request stay current.
     */
    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        autofillNode.boundingBox = coordinates.boundsInWindow()
    }

}
