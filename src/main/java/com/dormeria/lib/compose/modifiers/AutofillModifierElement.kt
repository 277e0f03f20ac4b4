/*
 * Describes the autofill modifier to Compose. Create builds an AutofillModifierNode from the two
 * captured values, and update pushes them into an already existing node instead. Equality over
 * both values lets Compose tell when the element has changed.
 */
package com.dormeria.lib.compose.modifiers

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.autofill.Autofill
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

@OptIn(ExperimentalComposeUiApi::class)
internal class AutofillModifierElement(
    private val autofill: Autofill?,
    private val autofillNode: AutofillNode,
) : ModifierNodeElement<AutofillModifierNode>() {
    override fun create(): AutofillModifierNode {
        return AutofillModifierNode(
            autofill = autofill,
            autofillNode = autofillNode,
        )
    }

    override fun update(node: AutofillModifierNode) {
        node.autofill = autofill
        node.autofillNode = autofillNode
    }

    /**
     * Compose compares the new element with the previous one in the chain, and when they are equal
     * it skips update for that node.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AutofillModifierElement) return false

        if (autofill != other.autofill) return false
        if (autofillNode != other.autofillNode) return false

        return true
    }

    override fun hashCode(): Int {
        // A null autofill hashes to 0 through Kotlin's nullable hashCode extension, so no null
        // check is needed.
        var result = autofill.hashCode()
        result = 31 * result + autofillNode.hashCode()
        return result
    }

    /**
     * Feeds the layout inspector and Compose tooling.
     */
    override fun InspectorInfo.inspectableProperties() {
        name = "autofill"
        properties["autofill"] = autofill
        properties["autofillNode"] = autofillNode
    }

    override fun toString(): String =
        "AutofillModifierElement(autofill=$autofill, autofillNode=$autofillNode)"

}
