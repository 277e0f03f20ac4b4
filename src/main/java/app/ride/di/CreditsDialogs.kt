/*
 * Builds and shows a single-choice alert dialog over a list of credit options, and creates the
 * credits fragment. The chosen index is a local variable that the row listener writes and the
 * positive button reads, so confirming reports the last tapped option. Cancelling calls a separate
 * callback instead.
 */
package app.ride.di

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.strings.CommonStrings
import app.dialog.AlertDialogBuilder
import app.text.UiText

fun createCreditsFragment(): Fragment = CreditsFragment()

fun Fragment.showChoiceDialog(
    title: UiText,
    items: List<CreditOption>,
    labelOf: (CreditOption) -> UiText,
    onItemClicked: (CreditOption) -> Unit,
    onCancelClicked: () -> Unit,
    message: UiText? = null,
    selectedIndex: Int = 0,
    positiveButton: UiText = UiText.fromResource(CommonStrings.OK),
    negativeButton: UiText = UiText.fromResource(CommonStrings.CANCEL)
): AlertDialog {
    // An out-of-range preselection falls back to the first item
    var selected = if (selectedIndex in items.indices) selectedIndex else 0
    val builder = AlertDialogBuilder(requireContext()).apply {
        setTitle(title.resolve(context))
        // A message that resolves to null leaves the dialog without a message.
        message?.also {
            it.resolve(context)?.let(this::setMessage)
        }
        val options = items.map { labelOf(it).resolve(context) }.toTypedArray()
        // Tapping a row only records its index; nothing is reported until the positive button is
        // pressed.
        setSingleChoiceItems(options, selected) { _: DialogInterface, i ->
            selected = i
        }
        setPositiveButton(positiveButton.resolve(context)) { _, _ ->
            onItemClicked(items[selected])
        }
        setNegativeButton(negativeButton.resolve(context)) { _, _ ->
            onCancelClicked()
        }
    }

    return builder.show()
}
