// Stands in for the Braintree SDK's PayPal vault flow and device-data collection (the called
// classes and members only): the "browser" is never opened; a vault request is recorded and
// handed back as the browser-switch result, which authorises the account only when code among the
// tests set the billing stand-in paid, and is cancelled by the user otherwise.
package com.braintreepayments.api

import android.content.Context
import androidx.fragment.app.FragmentActivity
import billing.Billing
import java.util.UUID

class BraintreeClient(val context: Context, val authorization: String) {
    fun deliverBrowserSwitchResult(activity: FragmentActivity): BrowserSwitchResult? =
        pendingVaults.remove(authorization)?.let { BrowserSwitchResult(PAYPAL_REQUEST_CODE, it) }

    internal companion object {
        const val PAYPAL_REQUEST_CODE = 13591
        val pendingVaults = mutableMapOf<String, String>()
    }
}

class BrowserSwitchResult(val requestCode: Int, internal val url: String)

class PayPalVaultRequest

class UserCanceledException(message: String) : Exception(message)

class PayPalAccountNonce(private val nonce: String) {
    fun getString() = nonce
}

fun interface PayPalBrowserSwitchResultCallback {
    fun onResult(nonce: PayPalAccountNonce?, error: Exception?)
}

fun interface DataCollectorCallback {
    fun onResult(deviceData: String?, error: Exception?)
}

class PayPalClient(private val client: BraintreeClient) {
    fun tokenizePayPalAccount(activity: FragmentActivity, request: PayPalVaultRequest) {
        BraintreeClient.pendingVaults[client.authorization] = "http://localhost/paypal/vault/${UUID.randomUUID()}"
    }

    fun onBrowserSwitchResult(result: BrowserSwitchResult, callback: PayPalBrowserSwitchResultCallback) =
        if (Billing.paid) callback.onResult(PayPalAccountNonce("nonce-" + result.url.substringAfterLast('/')), null)
        else callback.onResult(null, UserCanceledException("User canceled PayPal."))
}

class DataCollector(private val client: BraintreeClient) {
    fun collectDeviceData(context: Context, callback: DataCollectorCallback) =
        if (Billing.paid) callback.onResult("{\"correlation_id\":\"${client.authorization.hashCode()}\"}", null)
        else callback.onResult(null, UserCanceledException("User canceled PayPal."))
}
