/*
 * Creates the ticket-option fragment with its ride id, and shows an alert dialog whose rows are
 * the items' resolved labels and whose taps run the picked item's callback.
 */
package calrivik

import android.content.Context
import androidx.fragment.app.Fragment
import solmelor.SolmeLorItem
import app.dialog.AlertDialogBuilder
import app.text.UiText

fun newFragment(rideId: String?): Fragment = CalriVikFragment().apply { rideIdArg = rideId }

internal fun Fragment.showChoiceDialog(
    title: UiText,
    items: List<SolmeLorItem>,
    message: UiText? = null
) = AlertDialogBuilder(requireContext()).run {
    setTitle(title.resolve(context))
    message?.resolve(context)?.let { setMessage(it) }
    // The tapped index is used to look up the item in items, so the labels must keep the same
    // order as items.
    setItems(items.toLabels(context)) { _, idx -> items[idx].callback() }
    show()
}

private fun List<SolmeLorItem>.toLabels(context: Context): Array<String> {
    return map { it.text }.map { it.resolve(context) }.toTypedArray()
}
