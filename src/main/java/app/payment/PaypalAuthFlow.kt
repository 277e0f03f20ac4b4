/*
 * Turns a returning browser switch into a flow of PayPal outcomes. awaitBrowserResult builds a
 * Braintree client from the activity and client token, then takes the pending browser switch
 * result. The returned flow checks that result's request code. On a match it emits Completing, and
 * fetchNonce gathers device data and the nonce concurrently. Failures map to UserCancelled or
 * Error, while cancellation is rethrown. Function-typed constructor arguments let each
 * collaborator be replaced, and the no-argument constructor wires in the Braintree and collector
 * calls.
 */
package app.payment

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.logging.LogLevel
import app.logging.Logger
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.BrowserSwitchResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import com.braintreepayments.api.UserCanceledException

/**
 * Handles the PayPal authentication flow, including browser deliverer and nonce fetching.
 */
class PaypalAuthFlow(
    createBraintreeClient: (Context, String) -> BraintreeClient,
    deliverBrowserSwitchResult: (BraintreeClient, FragmentActivity) -> BrowserSwitchResult?,
    getSecureElement: suspend (BraintreeClient, Context) -> String,
    getPaypalNonce:
        suspend (BraintreeClient, BrowserSwitchResult) -> String,
) : BrowserSwitcher {
    private val clientFactory = createBraintreeClient
    private val browserSwitchDeliverer = deliverBrowserSwitchResult
    private val secureElementGetter = getSecureElement
    private val paypalNonceGetter = getPaypalNonce

    constructor() : this(
        ::BraintreeClient,
        BraintreeClient::deliverBrowserSwitchResult,
        PayPalCollector::collectSecureElement,
        PayPalCollector::collectNonce,
    )

    /**
     * Both lookups run in parallel inside coroutineScope; if either throws, the other is cancelled
     * and that exception reaches the catch clauses below.
     */
    private suspend fun fetchNonce(
        client: BraintreeClient,
        context: Context,
        browserSwitchResult: BrowserSwitchResult,
    ) =
        try {
            coroutineScope {
                val deviceDataResult = async {
                    secureElementGetter(client, context)
                }
                val nonceResult = async {
                    paypalNonceGetter(client, browserSwitchResult)
                }
                BrowserSwitcher.BrowserResult.Success(
                    deviceData = deviceDataResult.await(),
                    nonce = nonceResult.await(),
                )
            }
        } catch (testException: CancellationException) {
            // Cancellation must propagate, so it is rethrown before the general Exception clause
            // could turn it into Error.
            throw testException
        } catch (testException: UserCanceledException) {
            BrowserSwitcher.BrowserResult.UserCancelled
        } catch (testException: Exception) {
            BrowserSwitcher.BrowserResult.Error
        }

    override suspend fun awaitBrowserResult(
        activity: FragmentActivity,
        clientToken: String,
    ): Flow<BrowserSwitcher.BrowserResult> {
        val client = clientFactory(activity, clientToken)
        // The client is created and the result delivered when this function is called, not when
        // the flow is collected.
        val browserSwitchResult = browserSwitchDeliverer(client, activity)
        return flow {
            // Only results carrying the PayPal request code are handled
            if (
                browserSwitchResult?.requestCode == 13591
            ) {
                emit(BrowserSwitcher.BrowserResult.Completing)
                val result = fetchNonce(client, activity, browserSwitchResult)
                emit(result)
                return@flow
            } else {
                if (Logger.isLoggable(LogLevel.WARN)) {
                    Logger.warning(this, "No browser result", null)
                }
            }

            // Reached only when the result is null or has another request code, since the success
            // branch returns early.
            emit(BrowserSwitcher.BrowserResult.NoBrowserResult)
        }
    }
}
