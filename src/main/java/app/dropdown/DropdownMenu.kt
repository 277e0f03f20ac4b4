/*
 * Shows currentValue in a read-only outlined text field that opens a list of menuItems when
 * tapped, and reports the chosen item through onMenuItemClicked. Only the expansion state is held
 * here, so the caller must pass back the new currentValue after a selection. Picking an item or
 * dismissing the menu collapses it.
 */
package app.dropdown

import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import kotlinx.collections.immutable.ImmutableList
import app.text.UiText

/** Displays a dropdown menu. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun <T> DropdownMenu(
    currentValue: String,
    menuItems: ImmutableList<T>,
    menuItemText: (T) -> String,
    onMenuItemClicked: (T) -> Unit,
    modifier: Modifier = Modifier,
    label: UiText = UiText.Empty,
    enabled: Boolean = true,
) {
    // Held locally and remembered across recompositions, so the open or closed state is not
    // exposed to the caller.
    var isExpanded by remember { mutableStateOf(false) }
    val enabledState = rememberUpdatedState(enabled)
    // Reading enabled through the updated state lets this lambda be created once yet still see the
    // latest flag; while disabled a tap leaves isExpanded unchanged, including a menu that is
    // already open.
    val onExpandedChange = remember(enabledState) {
        { _: Boolean ->
            if (enabledState.value) {
                // The requested value from the box is ignored and the current state is flipped
                // instead.
                isExpanded = !isExpanded
            }
        }
    }

    ExposedDropdownMenuBox(
        expanded = isExpanded,
        onExpandedChange = onExpandedChange,
        modifier = modifier,
    ) {
        // These defaults are read only to get the text and label colors that match the enabled
        // flag.
        val colors = TextFieldDefaults.outlinedTextFieldColors()
        // The field itself stays disabled, so its disabled colors mirror the colors of the current enabled state
        LabeledOutlinedTextField(
            value = currentValue,
            label = label,
            onValueChange = { },
            modifier = Modifier
                .focusable()
                .fillMaxWidth(),
            readOnly = true,
            enabled = false,
            colors = TextFieldDefaults.outlinedTextFieldColors(
                disabledTextColor = colors.textColor(enabled).value,
                disabledLabelColor = colors.labelColor(enabled, error = false, interactionSource = remember { MutableInteractionSource() }).value,
            ),
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = isExpanded) }
        )
        DropdownMenu(
            expanded = isExpanded,
            onDismissRequest = { isExpanded = false }
        ) {
            menuItems.forEach {
                // The item is reported to the caller first, then the menu is closed.
                DropdownMenuItem(onClick = {
                    onMenuItemClicked(it)
                    isExpanded = false
                }) {
                    // Each item is limited to one line of text.
                    Text(
                        text = menuItemText(it),
                        maxLines = 1,
                        style = MaterialTheme.typography.body1,
                    )
                }
            }
        }
    }
}
