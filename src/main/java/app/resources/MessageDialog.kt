/*
 * A dialog fragment that shows one message and an OK button with no click handler. The message is
 * held through FragmentArgumentDelegate, so create() sets it on the new instance before it is
 * shown, and onCreateDialog resolves it against the current context.
 */
package app.resources

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.dialog.AlertDialogBuilder
import app.strings.CommonStrings
import app.text.UiText
import app.ui.helpers.FragmentArgumentDelegate

/** A message with an OK button. */
class MessageDialog : DialogFragment() {
    private var message: UiText by FragmentArgumentDelegate()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialogBuilder(requireContext()).setMessage(message.resolve(requireContext())).setPositiveButton(CommonStrings.ok, null).create()

    companion object {
        fun create(message: UiText) = MessageDialog().apply { this.message = message }
    }
}
