/*
 * Holds resource ids for a secondary text colour and a payment-item text style, annotated with
 * their resource types.
 */
package ui.theme

import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import app.R

object Colors {
    @ColorRes const val DEFAULT_TEXT = R.color.on_surface_secondary
}

object Styles {
    @StyleRes const val textAppearance = R.style.PaymentItemText
}
