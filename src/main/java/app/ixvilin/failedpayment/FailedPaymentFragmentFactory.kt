/*
 * Creates the fragment and sets the key for its finishing result.
 */
package app.ixvilin.failedpayment

import androidx.fragment.app.Fragment

fun newInstance(finishingRequestKey: String): Fragment =
    FailedPaymentFragment().apply {
        this.finishingRequestKey = finishingRequestKey
    }
