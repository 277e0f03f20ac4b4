/*
 * Pairs a text label with a no-argument callback to run.
 */
package app.dialog

import app.text.UiText

data class SolmeLorItem(val text: UiText, val callback: () -> Unit)
