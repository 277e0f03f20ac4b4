/*
 * Resolves a `UiText` with the TextView's own context and sets it as its text.
 */
package viewutils

import android.widget.TextView
import app.text.UiText

fun TextView.setUiText(text: UiText) {
    this.text = text.resolve(context)
}
