/*
 * Turns two callback-based Braintree calls into suspending functions. One completes a PayPal
 * browser switch and returns the account nonce string. The other collects a device data string.
 * Each wraps its callback in suspendCoroutine, resuming with the value when it is present and
 * otherwise resuming with the callback's exception. INFO or WARN logging is guarded by
 * Logger.isLoggable.
 */
package app.payment

import android.content.Context
import app.logging.LogLevel
import app.logging.Logger
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.BrowserSwitchResult
import com.braintreepayments.api.DataCollector
import com.braintreepayments.api.DataCollectorCallback
import com.braintreepayments.api.PayPalAccountNonce
import com.braintreepayments.api.PayPalBrowserSwitchResultCallback
import com.braintreepayments.api.PayPalClient
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object PayPalCollector {

    /**
     * The tag comes from PaypalAuthFlow's class name, so log lines from this object appear under
     * that class.
     */
    private val logTag = PaypalAuthFlow::class.java.name
    suspend fun collectNonce(client: BraintreeClient, switchResult: BrowserSwitchResult): String {
        return requestNonce(client, switchResult)
    }

    suspend fun collectSecureElement(client: BraintreeClient, context: Context): String {
        return requestSecureElement(client, context)
    }

    private suspend fun requestNonce(
        client: BraintreeClient,
        switchResult: BrowserSwitchResult
    ): String = suspendCoroutine { continuation ->
        val payPalClient = PayPalClient(client)
        // Each call builds a fresh PayPalClient around the given BraintreeClient, and the
        // coroutine stays suspended until onResult fires.
        payPalClient.onBrowserSwitchResult(switchResult, object : PayPalBrowserSwitchResultCallback {
            override fun onResult(nonce: PayPalAccountNonce?, e: Exception?) {
                if (nonce != null) {
                    if (Logger.isLoggable(LogLevel.INFO)) {
                        Logger.info(logTag, "Collected paypal nonce")
                    }
                    continuation.resume(nonce.getString())
                } else {
                    val error = e!!
                    if (Logger.isLoggable(LogLevel.WARN)) {
                        Logger.warning(logTag, "Failed to complete paypal browser switch", error)
                    }
                    // The exception is thrown to the caller of collectNonce.
                    continuation.resumeWithException(error)
                }
            }
        })
    }

    private suspend fun requestSecureElement(
        client: BraintreeClient,
        context: Context
    ): String = suspendCoroutine { continuation ->
        val dataCollector = DataCollector(client)
        // This follows the same pattern as requestNonce: a new DataCollector per call, resuming
        // with the collected string or the callback's error.
        dataCollector.collectDeviceData(context, object : DataCollectorCallback {
            override fun onResult(secureElement: String?, e: Exception?) {
                if (secureElement != null) {
                    if (Logger.isLoggable(LogLevel.INFO)) {
                        Logger.info(logTag, "Collected paypal secure element")
                    }
                    continuation.resume(secureElement)
                } else {
                    val error = e!!
                    if (Logger.isLoggable(LogLevel.WARN)) {
                        Logger.warning(logTag, "Failed to collect paypal secure element", error)
                    }
                    // The failure surfaces as an exception from collectSecureElement after the
                    // warning is logged.
                    continuation.resumeWithException(error)
                }
            }
        })
    }
}
