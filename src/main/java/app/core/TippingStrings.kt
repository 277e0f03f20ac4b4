/*
 * Constants holding the tipping hint, selected-hint and select-tip error string ids.
 */
package app.core

import app.R

object TippingStrings {
    const val hint = R.string.tipping_hint
    const val hintSelected = R.string.tipping_hint_selected
    const val errorMessageSelectTip = R.string.tipping_select_tip
}
