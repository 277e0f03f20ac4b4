/*
 * Holds PayPal purchase helpers shared within the module. collectSecureElement turns the Braintree
 * DataCollector's callback into a suspending call that returns the collected device data or throws
 * the collector's error. performPurchase maps any ApiResult into a PurchaseResult and logs each
 * failure, so callers get Success, Failure with an optional message, or ConnectivityError.
 */
package app.payment

import androidx.fragment.app.Fragment
import app.logging.LogLevel
import app.logging.Logger
import app.strings.CommonStrings
import app.text.UiText
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.DataCollector
import app.service.ApiResult
import app.service.handleApiResult
import app.service.logApiError
import app.service.messageOf
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Log tag for the secure-element callbacks, taken from PaypalPurchaseAction's class name.
 */
private val TAG = PaypalPurchaseAction::class.java.name

internal suspend fun collectSecureElement(fragment: Fragment, paypalClientToken: String): String {
    return collectSecureElementInternal(fragment, paypalClientToken)
}

private suspend fun collectSecureElementInternal(
    fragment: Fragment,
    paypalClientToken: String
): String =
    suspendCoroutine { continuation ->
        val secureElementConfiguration =
            BraintreeClient(fragment.requireContext(), paypalClientToken)

        // The callback resumes the suspended caller once, with the data on success or with the
        // error otherwise. requireContext throws if the fragment is not attached.
        DataCollector(secureElementConfiguration).collectDeviceData(fragment.requireContext()) { secureElement, e ->
            if (secureElement != null) {
                if (Logger.isLoggable(LogLevel.INFO)) {
                    Logger.info(TAG, "Collected paypal secure element")
                }
                continuation.resume(secureElement)
            } else {
                // Assumes the collector always supplies an error whenever it supplies no data.
                val error = e!!
                if (Logger.isLoggable(LogLevel.WARN)) {
                    Logger.warning(TAG, "Failed to collect paypal secure element", error)
                }
                continuation.resumeWithException(error)
            }
        }
    }

/**
 * Unexpected failures yield Failure with no message, which leaves the default text to the caller.
 */
internal fun ApiResult<*>.performPurchase() = this.handleApiResult(
    onSuccess = { PurchaseResult.Success(it) },
    onApiError = { apiError ->
        logApiError(apiError) { "Failed to perform purchase" }
        PurchaseResult.Failure(apiError.messageOf()?.let { UiText.fromString(it) })
    },
    onConnectivityFailure = {
        val error = it.error
        if (Logger.isLoggable(LogLevel.WARN)) {
            Logger.warning(this, "Failed to perform purchase. Connectivity error", error)
        }
        PurchaseResult.ConnectivityError
    },
    onUnexpectedFailure = {
        val error = it.error
        if (Logger.isLoggable(LogLevel.ERROR)) {
            Logger.error(this, "Failed to perform purchase", error)
        }
        PurchaseResult.Failure(null)
    }
)
