/*
 * Draws the product selection panel: a header with an optional close button, the selected
 * product's name or a placeholder, and a confirm button. Pressing the button takes one of three
 * paths, depending on how the selected product compares with the current one. Replacing an
 * existing product first passes through a confirmation dialog whose visibility is kept in local
 * Compose state. onConfirmClicked receives the chosen product's id only after that.
 */
package ride.creation.bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.dropdown.ActionButton
import app.dropdown.ActionDialog
import app.theme.AppTheme
import app.strings.CommonStrings
import ridecreation.StringIds as Strings

@Composable
public fun ProductSelectionContent(
    state: ProductSelectionViewState,
    onConfirmClicked: (productId: String) -> Unit,
    onCloseClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The dialog flag survives recomposition but not leaving the composition, so the dialog is
    // hidden again whenever this content is recreated.
    var productChangeDialog by remember { mutableStateOf(false) }
    if (productChangeDialog) {
        val dialogHeader = stringResource(id = Strings.productDialogTitle)
        val dialogMessage = stringResource(id = CommonStrings.dialogMessage)
        val dialogPositiveLabel = stringResource(id = CommonStrings.confirm)
        // Both buttons and dismissal clear the flag. The positive button then confirms the
        // selected id; if selectedProduct is null at that moment, nothing is sent.
        ActionDialog(
            onDismissRequest = { productChangeDialog = false },
            onPositiveButton = {
                productChangeDialog = false
                state
                    .selectedProduct
                    ?.id
                    ?.run { onConfirmClicked(this) }
            },
            onNegativeButton = { productChangeDialog = false },
            dialogTitle = dialogHeader,
            dialogText = dialogMessage,
            positiveButtonText = dialogPositiveLabel,
        )
    }
    Column(
        modifier = modifier
            .background(AppTheme.getThemeColors().background)
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = stringResource(id = Strings.productSelectionHeader),
                style = MaterialTheme.typography.h6.copy(fontWeight = FontWeight.Normal),
            )
            // The weighted spacer takes the leftover width, pushing the close icon to the row's
            // end.
            Spacer(modifier = Modifier.weight(1f))
            // The close button appears only when a current product exists, so with no current
            // product the panel can only be left by confirming.
            if (state.currentProduct != null) {
                IconButton(
                    onClick = onCloseClicked,
                    modifier = Modifier.size(25.dp),
                    content = { Icon(imageVector = Icons.Default.Close, contentDescription = null) },
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = state.selectedProduct?.name
                ?: stringResource(
                    id = Strings.noProductSelected
                ),
            color = when {
                // Secondary colour marks the placeholder text shown when nothing is selected.
                state.selectedProduct != null -> AppTheme.getThemeColors().textPrimary
                else -> AppTheme.getThemeColors().textSecondary
            },
            style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.Normal),
        )
        // Gives a 32 dp gap above the button (16 dp doubled).
        Spacer(modifier = Modifier.height(16.dp * 2))
        // Disabled while selectedProduct is null, so the onClick branches below run only with a
        // selection.
        ActionButton(
            text = stringResource(id = Strings.productSelectionAction),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            enabled = state.hasSelectedProduct(),
            onClick = {
                when {
                    // With current A and selected A, the sheet just closes. With current A and
                    // selected B, the dialog opens. With no current product and selected B,
                    // onConfirmClicked(B.id) fires at once.
                    state.selectedProduct == state.currentProduct -> onCloseClicked()
                    state.currentProduct != null -> productChangeDialog = true
                    else -> state.selectedProduct?.id?.run { onConfirmClicked(this) }
                }
            },
        )
        Spacer(modifier = Modifier.height(8.dp))
    }
}
