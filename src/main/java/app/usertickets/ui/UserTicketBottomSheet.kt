/*
 * Renders a bottom-sheet body with a title, an optional progress bar and a WebView loading
 * ticketUrl. One remembered web view state supplies both the loading flag and the WebViewContent
 * call, so the progress bar follows the same load the WebView performs. The column animates its
 * size changes, is capped at 80% of the screen height and scrolls when its content is taller than
 * that.
 */
package app.usertickets.ui

import android.webkit.WebView
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dropdown.WebViewComposables
import app.theme.AppTheme
import app.resources.StringRes

@Composable
fun UserTicketBottomSheet(ticketUrl: String) {
    val textState = WebViewComposables.rememberWebViewState(ticketUrl)
    // derivedStateOf notifies readers only when the isLoading result changes, and remember keeps
    // that derived object across recompositions.
    val showProgressIndicator = remember { derivedStateOf { textState.isLoading } }
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp

    // Modifier order matters here: animateContentSize comes before heightIn, so size changes up to
    // the cap animate over 500 ms; background comes before padding, so the surface color fills the
    // padding; verticalScroll comes last, so only the padded content scrolls. For example, on an
    // 800dp-tall screen the cap is 640dp.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize(animationSpec = tween(durationMillis = 500))
            .heightIn(max = screenHeight * 0.8f)
            .background(AppTheme.getThemeColors().surface)
            .padding(horizontal = 16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        // A 24 by 4dp rounded light-gray bar, centered horizontally at the top of the sheet.
        Box(
            modifier = Modifier
                .width(24.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color.LightGray)
                .align(Alignment.CenterHorizontally),
        )

        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = stringResource(id = StringRes.user_ticket_title),
            color = AppTheme.getThemeColors().textPrimary,
            style = MaterialTheme.typography.h6,
        )
        Spacer(modifier = Modifier.height(16.dp))

        // The indicator and its spacer appear together, so the web content is pushed down only
        // while the page is loading.
        if (showProgressIndicator.value) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            Spacer(modifier = Modifier.height(16.dp))
        }

        // The trailing lambda configures the WebView by enabling JavaScript and the built-in zoom
        // controls.
        WebViewComposables.WebViewContent(
            textState,
            modifier = Modifier.fillMaxWidth(),
            { webView: WebView ->
                webView.settings.javaScriptEnabled = true
                webView.settings.builtInZoomControls = true
            },
        )
    }
}
