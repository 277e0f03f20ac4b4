package messages

import androidx.fragment.app.Fragment
import app.text.UiText
import com.google.android.material.snackbar.Snackbar

/**
 * A snackbar on the parent fragment's view (a dialog's own window closes with it), with an action
 * that only closes it; null when there is no view to show it on. The caller shows it.
 */
fun Fragment.showSnackbar(message: UiText, messageAction: UiText?, duration: Int): Snackbar? {
    val view = (parentFragment ?: this).view ?: return null
    return Snackbar.make(view, message.resolve(view.context), duration).apply {
        messageAction?.let { setAction(it.resolve(view.context)) { dismiss() } }
    }
}
