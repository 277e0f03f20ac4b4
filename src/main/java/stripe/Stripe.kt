package stripe

import androidx.fragment.app.Fragment
import app.error.ApiErrorResponse
import result.Result

/** Sets the Stripe SDK up before a payment intent is confirmed. */
interface StripeInitAction {
    suspend fun initialize(): Result<Unit, ApiErrorResponse>
}

/** Confirms a Stripe payment intent (3-D Secure) on the given screen. */
interface StripeAdapter {
    suspend fun confirmStripeIntent(fragment: Fragment, clientSecret: String, accountId: String): Result<Unit, ApiErrorResponse>
}
