/*
 * Shows a web page inside Compose. rememberWebViewState keeps one state per URL, and
 * WebViewContent creates the WebView once. On each update it loads the state's URL, but only when
 * that URL is set and differs from the page the view already shows.
 */
package app.dropdown

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** A web page inside Compose: its state holds the URL and whether the page is still loading. */
object WebViewComposables {
    @Composable
    fun rememberWebViewState(url: String): WebViewState = remember(url) { WebViewState().apply { setUrl(url) } }

    @Composable
    fun WebViewContent(state: WebViewState, modifier: Modifier = Modifier, onCreated: (WebView) -> Unit = {}) {
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // onCreated runs before both clients are assigned, so any client it sets on
                    // the view is replaced.
                    onCreated(this)
                    webViewClient = WebViewClient()
                    // The chrome client receives the state only here, at creation, so a different
                    // state passed in a later recomposition does not reach it.
                    webChromeClient = WebProgressChromeClient().also { it.state = state }
                }
            },
            modifier = modifier,
            update = { webView -> state.getUrl()?.takeIf { it != webView.url }?.let(webView::loadUrl) },
        )
    }
}
