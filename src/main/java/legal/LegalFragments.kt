/*
 * Shows the server's legal documents as a list under a back bar, each row opening the document's
 * page. The fragment fetches the list once when its content enters the composition and keeps it in
 * composable state, so the rows appear only after the fetch returns. A failed fetch leaves the
 * list empty without any message.
 */
package legal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import app.R
import app.dropdown.BackTopAppBar
import app.navigation.AppNavigationConfig
import app.scaffold.createScreenView
import app.service.ApiResult
import app.theme.AppTheme
import app.theme.AppTypography
import com.dormeria.lib.api.models.ApiLegalDocumentResponse
import extensions.openUrl
import ui.navigation.fragment.findNavigator

/** The drawer's Legal item: the server's legal documents, each opening its page. */
object LegalFragments {
    /**
     * Returns a new fragment on each call.
     */
    fun create(): Fragment = LegalFragment()
}

class LegalFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createScreenView {
            // Starts empty, so only the back bar shows until the fetch succeeds.
            var documents by remember { mutableStateOf(emptyList<ApiLegalDocumentResponse>()) }
            // Keyed on Unit, the fetch runs once each time this content enters the composition,
            // not on each recomposition.
            LaunchedEffect(Unit) {
                // Any result other than success leaves an empty list.
                documents = (AppNavigationConfig.instance.apiService.fetchLegalDocuments() as? ApiResult.Success)?.data.orEmpty()
            }
            Column {
                // The bar's back arrow goes back through the fragment's navigator.
                BackTopAppBar(text = stringResource(R.string.menu_legal)) { findNavigator().navigateBack() }
                // clickable comes before padding, so the whole padded row opens the page.
                documents.forEach { document ->
                    Text(
                        text = document.title,
                        style = AppTypography.body1,
                        color = AppTheme.getThemeColors().textPrimary,
                        modifier = Modifier.fillMaxWidth().clickable { requireActivity().openUrl(document.url) }.padding(16.dp),
                    )
                }
            }
        }
}
