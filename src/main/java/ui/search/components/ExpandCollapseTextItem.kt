/*
 * Renders a full-width text button with 8dp of padding above it. Its label switches between two
 * strings on the expanded flag, and taps go straight to onClick.
 */
package ui.search.components

import app.dropdown.TextActionButton
import app.places.SearchStrings
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun ExpandCollapseTextItem(expanded: Boolean, onClick: () -> Unit) {
    // This function keeps no state, so the label changes only when the caller passes a new
    // expanded value.
    val expandCollapseTxt: String = stringResource(
        if (expanded) SearchStrings.expandedLabel else SearchStrings.collapsedLabel,
    )
    TextActionButton(
        text = expandCollapseTxt,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        onClick = onClick,
    )
}
