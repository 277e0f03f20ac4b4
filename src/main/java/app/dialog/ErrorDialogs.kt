/*
 * Shows a new alert dialog through observe for every DialogState the observable emits. A
 * dismissible state gets a single dismiss button. A retryable state gets a retry button that hands
 * the state's click event to onRetry and then closes the dialog. Both kinds put their one button
 * in the negative slot.
 */
package app.dialog

import android.content.DialogInterface
import app.dialog.DialogState.DismissibleState
import app.dialog.DialogState.RetryableState
import app.ui.helpers.BaseBindingFragment
import event.ClickEvent
import app.lifecycle.observe
import io.reactivex.Observable
import app.strings.CommonStrings

fun BaseBindingFragment<*>.showErrorDialog(
    message: Observable<DialogState>,
    onRetry: (ClickEvent) -> Unit
) {
    fun dismissDialog(
        di: DialogInterface,
        @Suppress("UNUSED_PARAMETER") i: Int
    ) {
        di.dismiss()
    }

    fun retry(
        onRetry: (ClickEvent) -> Unit,
        state: RetryableState,
        di: DialogInterface,
        @Suppress("UNUSED_PARAMETER")
        i: Int
    ) {
        // onRetry runs before dismiss is called, so it gets the event while the dialog is still
        // open.
        onRetry(state.onRetryEvent)
        di.dismiss()
    }

    fun showState(
        state: DialogState,
    ) {
        // A fresh builder per state, so each emission shows its own dialog.
        val alertDialog = AlertDialogBuilder(requireContext())
        val retryCallback = onRetry
        when (state) {
            is DismissibleState -> {
                alertDialog.setMessage(state.text.asString(alertDialog.context))
                alertDialog.setNegativeButton(CommonStrings.dismissLabel) { di, i -> dismissDialog(di, i) }

                alertDialog.show()
            }

            is RetryableState -> {
                alertDialog.setMessage(state.text.asString(alertDialog.context))
                alertDialog.setNegativeButton(CommonStrings.retryLabel) { di, i -> retry(retryCallback, state, di, i) }

                alertDialog.show()
            }
        }
    }

    observe(message) { showState(it) }
}
