package app.payment

import android.content.Context
import app.logging.LogLevel
import app.logging.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object PayPalCollector {

    /**
     * Logs are tagged with PaypalAuthFlow's class name, not this object's.
     */
    private val logTag = PaypalAuthFlow::class.java.name
    suspend fun collectNonce(client: y.v_2, switchResult: y.L_2): Any? {
        return requestNonce(client, switchResult)
    }

    suspend fun collectSecureElement(client: y.v_2, context: Context): Any? {
        return requestSecureElement(client, context)
    }

    /**
     * suspendCoroutine must be resumed exactly once; if the callback never fires, the caller stays
     * suspended.
     */
    private suspend fun requestNonce(
        client: y.v_2,
        switchResult: y.L_2
    ): String = suspendCoroutine { continuation ->
        val payPalClient = y.y0_2(client)
        payPalClient.v(switchResult, object : y.w0_2 {
            override fun a(nonce: y.u0_2?, e: Exception?) {
                if (nonce != null) {
                    if (Logger.isLoggable(LogLevel.INFO)) {
                        Logger.info(logTag, "Collected paypal nonce")
                    }
                    // The caller receives the String from nonce.a(), not the nonce object.
                    continuation.resume(nonce.a())
                } else {
                    // A null nonce means the callback's exception is rethrown to the suspended
                    // caller.
                    val error = e!!
                    if (Logger.isLoggable(LogLevel.WARN)) {
                        Logger.warn(logTag, "Failed to complete paypal browser switch", error)
                    }
                    continuation.resumeWithException(error)
                }
            }
        })
    }

    /**
     * Same single-resume rule as requestNonce: the callback must fire exactly once.
     */
    private suspend fun requestSecureElement(
        client: y.v_2,
        context: Context
    ): String = suspendCoroutine { continuation ->
        val dataCollector = y.Z_2(client)
        dataCollector.b(context, object : y.a0_2 {
            override fun a(secureElement: String?, e: Exception?) {
                if (secureElement != null) {
                    if (Logger.isLoggable(LogLevel.INFO)) {
                        Logger.info(logTag, "Collected paypal secure element")
                    }
                    continuation.resume(secureElement)
                } else {
                    val error = e!!
                    if (Logger.isLoggable(LogLevel.WARN)) {
                        Logger.warn(logTag, "Failed to collect paypal secure element", error)
                    }
                    continuation.resumeWithException(error)
                }
            }
        })
    }
}
