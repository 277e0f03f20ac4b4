/*
 * Declares a suspending call that yields a flow of browser outcomes for a given activity and
 * client token.
 */
package app.payment

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.Flow

interface BrowserSwitcher {

    suspend fun awaitBrowserResult(activity: FragmentActivity, clientToken: String): Flow<BrowserResult>

    sealed interface BrowserResult {
        data object NoBrowserResult : BrowserResult
        data object UserCancelled : BrowserResult
        // Only this outcome carries data: the device data string and the nonce.
        data class Success(val deviceData: String, val nonce: String) : BrowserResult
        data object Error : BrowserResult
        data object Completing : BrowserResult
    }
}
