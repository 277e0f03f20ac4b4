/*
 * Requests a PayPal client token from ApiService and maps every outcome of the call into a Result.
 * On success the Result carries the token string. API errors, connectivity failures and unexpected
 * failures are each logged and then become an ApiErrorResponse.
 */
package app.payment

import app.error.ApiErrorResponse
import app.logging.LogLevel
import app.logging.Logger
import app.service.ApiService
import app.service.handleApiResult
import app.service.logApiError
import app.service.messageOf
import result.success

class PaypalPaymentMethodProvider(private val iokiService: ApiService) : CreatePaypalClientTokenAction {

    /**
     * An API error uses the server's message for the response when one can be read, and falls back
     * to a generic failure otherwise.
     */
    override suspend fun fetchClientToken() =
        iokiService.createPaypalClientToken().handleApiResult(
            onSuccess = { data -> data.clientToken.success() },
            onApiError = { apiError ->
                logApiError(apiError) { "Failed to create paypal client token" }
                apiError.messageOf()?.let { ApiErrorResponse.fromMessage(it) }
                    ?: ApiErrorResponse.genericFailure()
            },
            onConnectivityFailure = {
                val error = it.error
                if (Logger.isLoggable(LogLevel.WARN)) {
                    // Log calls are guarded by isLoggable, so they are skipped when that level is
                    // disabled.
                    Logger.warning(this, "Failed to create paypal payment method.", error)
                }
                ApiErrorResponse.connectivityFailure()
            },
            onUnexpectedFailure = {
                val error = it.error
                if (Logger.isLoggable(LogLevel.ERROR)) {
                    Logger.error(this, "Failed to create paypal client token", error)
                }
                ApiErrorResponse.genericFailure()
            }
        )
}
