/*
 * Appends an AutofillModifierElement to the chain, which creates or updates the node that links
 * focus on this element to autofill for autofillNode.
 */
package com.dormeria.lib.compose.modifiers

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.Autofill
import androidx.compose.ui.autofill.AutofillNode

@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.autofill(
    autofill: Autofill?,
    autofillNode: AutofillNode,
): Modifier = then(
    AutofillModifierElement(
        autofill = autofill,
        autofillNode = autofillNode,
    )
)
