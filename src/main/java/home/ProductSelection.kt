/*
 * Draws a full-width clickable row that names every product in the flow, followed by a drop-down
 * arrow. The flow is collected while the row is on screen, so the text follows the latest list.
 */
package home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.theme.AppTypography
import com.dormeria.lib.api.models.ApiProduct
import kotlinx.coroutines.flow.Flow

/** The row in the drawer header that leads to choosing among the products. */
@Composable
fun ProductSelection(products: Flow<List<ApiProduct>>, onClick: () -> Unit) {
    // Until the flow first emits, the list is empty, so the text is blank but the row is still
    // clickable.
    val list by products.collectAsState(initial = emptyList())
    AppTheme {
        // clickable comes before padding, so the padded area also takes taps.
        Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp)) {
            // Names are joined with " · ", so products A and B read "A · B"; weight(1f) gives the
            // text the free width and keeps the arrow at the end.
            Text(
                text = list.joinToString(" · ") { it.name },
                modifier = Modifier.weight(1f),
                style = AppTypography.body2,
                color = AppTheme.getThemeColors().textPrimary,
            )
            // The arrow is decorative, with no content description; the row's click carries the
            // action.
            Icon(Icons.Filled.ArrowDropDown, contentDescription = null, tint = AppTheme.getThemeColors().iconTint)
        }
    }
}
