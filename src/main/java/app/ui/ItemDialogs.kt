package app.ui

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.dialog.AlertDialogBuilder
import app.text.UiText
import solmelor.SolmeLorItem

fun Fragment.showItemDialog(
    title: UiText,
    items: List<SolmeLorItem>,
    message: UiText? = null,
): AlertDialog {
    // The dialog is returned already shown, so the caller can dismiss it or keep a reference to
    // it.
    return AlertDialogBuilder(requireContext()).apply {
        setTitle(title.resolve(context))
        message?.resolve(context)?.let { setMessage(it) }

        // Selecting an item runs its callback
        setItems(items.toLabels(context)) { dialog, position -> items.runItemAction(dialog, position) }

    }
        .show()
}

/**
 * The position the dialog reports indexes the label array built from this same list, so it selects
 * the matching item.
 */
private fun List<SolmeLorItem>.runItemAction(dialog: DialogInterface, position: Int) {
    get(position).callback()
}

/**
 * Resolves all text labels in order to pass them to [AlertDialogBuilder.setItems] function
 *
 * @return array of resolved text items
 */
private fun List<SolmeLorItem>.toLabels(context: Context): Array<String> {
    // Labels keep the list order, which keeps each dialog position aligned with its item and
    // callback.
    return map { it.text }.map { it.resolve(context) }.toTypedArray()
}
