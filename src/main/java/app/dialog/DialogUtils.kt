/*
 * Builds and shows a titled list dialog, with one row per item text. Choosing a row runs that
 * item's callback. The shown dialog is returned to the caller.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.text.UiText
import solmelor.SolmeLorItem

fun Fragment.showListDialog(
    title: UiText,
    items: List<SolmeLorItem>,
    message: UiText? = null
): AlertDialog {
    val dialogBuilder = AlertDialogBuilder(requireContext())
    dialogBuilder.setTitle(title.asString(dialogBuilder.context))
    // The message is set only when one is given.
    message?.asString(dialogBuilder.context)?.let { dialogBuilder.setMessage(it) }
    dialogBuilder.setItems(items.toLabels(dialogBuilder.context)) { dialog, position ->
        items.onItemSelected(
            dialog,
            position
        )
    }
    return dialogBuilder.show()
}

private fun List<SolmeLorItem>.onItemSelected(
    @Suppress("UNUSED_PARAMETER")
    dialog: DialogInterface,
    position: Int
) {
    // Labels were built from this list in the same order, so position indexes it directly.
    this[position].callback()
}

private fun List<SolmeLorItem>.toLabels(
    context: Context
): Array<String> =
    map { it.text }
        .map { it.asString(context) }
        .toTypedArray()
