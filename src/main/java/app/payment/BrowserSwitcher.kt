package app.payment

import androidx.fragment.app.FragmentActivity

interface BrowserSwitcher {

    /**
     * Suspends until the browser flow returns; only Success carries data, the secure element and
     * nonce.
     */
    suspend fun awaitBrowserResult(activity: FragmentActivity, url: String): BrowserResult

    sealed interface BrowserResult {
        data object NoBrowserResult : BrowserResult
        data object UserCancelled : BrowserResult
        data class Success(val secureElement: String, val nonce: String) : BrowserResult
        data object Error : BrowserResult
        data object Completing : BrowserResult
    }
}
