/*
 * Builds and shows a single-choice dialog over the given discount options. The highlighted row is
 * kept in a local index that the click listeners capture and update. Confirming logs an event and
 * hands the option at that index to the caller, while cancelling only logs an event.
 */
package feature.personal.discounts

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.analytics.DialogDismissedEvent
import app.analytics.DiscountConfirmedEvent
import app.strings.CommonStrings
import analytics.track as trackEvent
import app.dialog.AlertDialogBuilder

fun showDiscountDialog(
    fragment: Fragment,
    options: List<DiscountOption>,
    onSelected: (DiscountOption) -> Unit,
): AlertDialog {
    // Starts at 0 to match the initially checked row, so confirming without tapping picks the
    // first option.
    var selectedIndex = 0

    val dialog = AlertDialogBuilder(fragment.requireContext()).run {
        setTitle(CommonStrings.selectTitle)
        val labels = options.map { it.displayName.asString(context) }
        setSingleChoiceItems(labels.toTypedArray(), selectedIndex) { _, which ->
            selectedIndex = which
        }
        setPositiveButton(MessageIds.infoMessage) { _, _ ->
            trackEvent(DiscountConfirmedEvent)
            onSelected(options[selectedIndex])
        }
        setNegativeButton(CommonStrings.cancel) { _, _ ->
            trackEvent(DialogDismissedEvent)
        }
        // show() is the last expression of run, so the displayed dialog becomes the returned
        // value.
        show()
    }

    return dialog
}

fun newInstance(): Fragment = PersonalDiscountFragment()
