// Stands in for the Stripe SDK (set-up and 3-D Secure confirmation of a payment intent): it shows
// no challenge and confirms nothing unless code among the tests set the billing stand-in paid.
package stripe

import androidx.fragment.app.Fragment
import app.error.ApiErrorResponse
import billing.Billing
import result.Result
import result.success

class StripeSdk : StripeInitAction, StripeAdapter {
    override suspend fun initialize(): Result<Unit, ApiErrorResponse> = Unit.success()

    override suspend fun confirmStripeIntent(fragment: Fragment, clientSecret: String, accountId: String) =
        if (Billing.paid && clientSecret.isNotBlank()) Unit.success() else ApiErrorResponse.genericFailure()
}
