/*
 * Pairs an icon id and label with a no-argument callback.
 */
package app.dialog

import app.text.UiText

data class SolmeLorIconItem(
    val iconId: Int,
    val label: UiText,
    val callback: () -> Unit
)
