/*
 * Holds resource ids for the failed-payment texts: two plain strings and one plural, annotated so
 * their resource type can be checked.
 */
package strings

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import app.R

object AppStringIds {
    @StringRes const val payBy = R.string.failed_payment_pay_by
    @StringRes const val payAmount = R.string.failed_payment_pay_amount
}

object FailedPaymentStrings {
    @PluralsRes const val ridesCount = R.plurals.failed_payment_rides
}
