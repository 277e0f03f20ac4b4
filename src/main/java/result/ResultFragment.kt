/*
 * A full-screen Compose result page hosted in a fragment: an optional image loaded from a URI, a
 * text, and a close button that navigates home. text and uri are kept through
 * FragmentArgumentDelegate, while screen is a plain field that only newInstance sets. The screen
 * event is tracked on first creation only.
 */
package result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import analytics.AnalyticsTracker
import app.analytics.AnalyticsEvent
import app.dropdown.ActionButton
import app.scaffold.createScreenView
import app.strings.CommonStrings
import app.text.UiText
import app.text.resolve
import app.theme.AppTypography
import app.ui.helpers.FragmentArgumentDelegate
import coil.compose.AsyncImage
import ui.navigation.fragment.findNavigator

/** The outcome of a ride flow: a text with an optional picture; closing it leads home. */
class ResultFragment : Fragment() {
    private var text: UiText by FragmentArgumentDelegate()
    private var uri: String? by FragmentArgumentDelegate()
    /**
     * Not kept with the arguments, so after the system recreates the fragment it is null and
     * tracking is skipped.
     */
    private var screen: AnalyticsEvent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle means first creation, so a rotation does not log the screen a second time.
        if (savedInstanceState == null) screen?.let(AnalyticsTracker::trackScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = createScreenView {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // No image is drawn when uri is null. Coil loads the image asynchronously, at a fixed
            // 160 dp.
            uri?.let { AsyncImage(model = it, contentDescription = null, modifier = Modifier.size(160.dp)) }
            Text(text.resolve(), style = AppTypography.subtitle1)
            ActionButton(text = stringResource(CommonStrings.close)) { findNavigator().navigateHome() }
        }
    }

    companion object {
        fun newInstance(text: UiText, uri: String?, screen: AnalyticsEvent?) = ResultFragment().also {
            it.text = text
            it.uri = uri
            it.screen = screen
        }
    }
}
