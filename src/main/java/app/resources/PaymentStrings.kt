/*
 * Holds the string resource ID for formatting a payment card; @StringRes lets lint check its uses.
 */
package app.resources

import androidx.annotation.StringRes
import app.R

object PaymentStrings {
    @StringRes const val CARD_FORMAT = R.string.payment_card_format
}
