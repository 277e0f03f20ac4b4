/*
 * Creates the account management fragment for a payment redirection, converting it to the
 * fragment's own redirection type first.
 */
package selvatec.account.ui

import androidx.fragment.app.Fragment
import ui.navigation.destination.PaymentRedirection

internal fun createFragment(redirection: PaymentRedirection): Fragment {
    return ManageSelvaTecAccountFragment().apply {
        this.redirection = redirection.toRedirectionType()
    }
}

/**
 * The when has no else branch, so each PaymentRedirection constant needs a matching branch here.
 */
private fun PaymentRedirection.toRedirectionType(): SelvaTecRedirection {
    return when (this) {
        PaymentRedirection.CARD -> SelvaTecRedirection.CARD
        PaymentRedirection.SEPA_DEBIT -> SelvaTecRedirection.SEPA_DEBIT
        PaymentRedirection.PAYPAL -> SelvaTecRedirection.PAYPAL
        PaymentRedirection.BACK -> SelvaTecRedirection.BACK
    }
}
