/*
 * Shows the message center's top app bar in one of two modes, picked only by how many messages are
 * selected. With none selected, the default bar shows the title, a back action and, if allowed, an
 * edit button. With a selection, the bar shows the count, a close action, a select-all button and
 * a delete button. Delete does not call the parent directly. It first opens a confirmation dialog,
 * whose open flag is the only state this code keeps; the parent owns the selection itself.
 */
package messagecenter.ui

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.strings.CommonStrings
import app.dropdown.ActionDialog
import app.dropdown.TopAppBar
import app.dropdown.pluralResource
import app.messagecenter.model.MessageStringIds
import app.theme.getThemeColors
import icons.IconResources

@Composable
fun MessageCenterTopAppBar(
    onClickBackButton: () -> Unit,
    onClickCloseSelectionButton: () -> Unit,
    onClickSelectAllButton: () -> Unit,
    onClickDeleteSelectedButton: () -> Unit,
    showSelectAllButton: Boolean,
    selectedCount: Int
) {
    // For example, selectedCount 3 shows the selection bar, while 0 or any negative value falls
    // through to the default bar.
    if (selectedCount > 0) {
        SelectionTopAppBar(
            selectedCount = selectedCount,
            onClickClose = onClickCloseSelectionButton,
            onClickSelectAll = onClickSelectAllButton,
            onClickDelete = onClickDeleteSelectedButton
        )
    } else {
        DefaultTopAppBar(
            showSelectAllButton = showSelectAllButton,
            onClickSelectAll = onClickSelectAllButton,
            onClickBack = onClickBackButton
        )
    }
}

@Composable
private fun DefaultTopAppBar(
    showSelectAllButton: Boolean,
    onClickSelectAll: () -> Unit,
    onClickBack: () -> Unit
) {
    TopAppBar(
        title = stringResource(id = CommonStrings.messageCenterTitle),
        customActions = {
            if (showSelectAllButton) {
                // The edit icon calls the same select-all callback as the check button in
                // selection mode. It has no content description.
                IconButton(onClick = onClickSelectAll) {
                    Icon(imageVector = Icons.Default.Edit, contentDescription = null)
                }
            }
        },
        onClickBack = onClickBack
    )
}

@Composable
private fun SelectionTopAppBar(
    selectedCount: Int,
    onClickClose: () -> Unit,
    onClickSelectAll: () -> Unit,
    onClickDelete: () -> Unit
) {
    // This flag survives recomposition only while the selection bar stays in composition. When the
    // count drops to 0, the bar leaves composition and the flag resets to false.
    val isMenuOpen = remember { mutableStateOf(false) }
    // Confirmation dialog shown before the selected messages are deleted
    if (isMenuOpen.value) {
        // Dismissing, cancelling and confirming all close the dialog, but only the positive button
        // then calls onClickDelete. The count is passed twice: once to pick the plural form and
        // once as the format argument.
        ActionDialog(
            onDismissRequest = { isMenuOpen.value = false },
            onPositiveButton = {
                isMenuOpen.value = false
                onClickDelete()
            },
            onNegativeButton = { isMenuOpen.value = false },
            dialogTitle = pluralResource(id = MessageStringIds.selectionTitle, selectedCount),
            dialogText = pluralResource(
                id = MessageStringIds.deleteDialogMessage,
                selectedCount,
                selectedCount
            ),
            positiveButtonText = stringResource(id = CommonStrings.delete),
            negativeButtonText = stringResource(id = CommonStrings.cancel)
        )
    }
    // The navigation slot shows a close icon and calls onClickClose instead of going back, so it
    // leaves selection mode.
    TopAppBar(
        title = pluralResource(id = MessageStringIds.selectionCount, selectedCount, selectedCount),
        icon = IconResources.close,
        iconDescription = CommonStrings.close,
        onClickBack = onClickClose,
        customActions = {
            IconButton(onClick = onClickSelectAll) {
                Icon(imageVector = Icons.Default.Check, contentDescription = null)
            }
            IconButton(onClick = { isMenuOpen.value = true }) {
                // The delete icon's description reuses the selection-title plural for the current
                // count.
                Icon(
                    imageVector = Icons.Default.Delete,
                    tint = getThemeColors().topAppBarIcon,
                    contentDescription = pluralResource(
                        id = MessageStringIds.selectionTitle,
                        selectedCount
                    )
                )
            }
        }
    )
}
