/*
 * Feeds WebView load progress into a WebViewState, which must be assigned before loading starts.
 */
package app.dropdown

import android.webkit.WebChromeClient
import android.webkit.WebView

class WebProgressChromeClient : WebChromeClient() {
    lateinit var state: WebViewState

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // Example: a progress of 40 passes true, and 100 passes false.
        state.setEnabled(newProgress < 100)
    }
}
