/*
 * Builds a Material Snackbar from `UiText`s resolved with the fragment's context, applying anchor,
 * action, swipe behaviour, alignment, line limit and dismiss callback in turn. The caller decides
 * when to show it.
 */
package widgets

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.text.UiText
import com.google.android.material.snackbar.Snackbar

/** Builds the app's snackbars. */
object SnackbarFactory {
    /**
     * Returns an unshown snackbar on [view], or null without a view. A persistent snackbar is not
     * dismissed by a swipe; its action dismisses it after running [onAction].
     */
    fun createSnackbar(
        context: Fragment,
        text: UiText,
        view: View?,
        anchorView: View?,
        duration: Int,
        actionText: UiText?,
        onAction: (() -> Unit)?,
        persistent: Boolean,
        gravity: Int,
        onDismiss: (() -> Unit)? = null,
        maxLines: Int? = null,
    ): Snackbar? {
        view ?: return null
        // Throws if the fragment is not attached to a context.
        val ctx = context.requireContext()
        val snackbar = Snackbar.make(view, text.resolve(ctx), duration)
        anchorView?.let { snackbar.anchorView = it }
        if (actionText != null) {
            // The action always gets a listener, even with a null `onAction`. The Snackbar
            // dismisses itself after running it.
            snackbar.setAction(actionText.resolve(ctx)) { onAction?.invoke() }
        }
        if (persistent) {
            // Replacing the behaviour turns off swipe-to-dismiss; timeout and action still dismiss
            // it.
            snackbar.behavior = object : com.google.android.material.snackbar.BaseTransientBottomBar.Behavior() {
                override fun canSwipeDismissView(child: View) = false
            }
        }
        // `gravity` is used as a text alignment for the whole view, so it must be one of the View
        // text-alignment values.
        snackbar.view.textAlignment = gravity
        // Applied only when the layout has the library's text view; otherwise the limit is
        // skipped.
        maxLines?.let { snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.maxLines = it }
        onDismiss?.let {
            snackbar.addCallback(object : Snackbar.Callback() {
                // Runs on every kind of dismissal: timeout, action, swipe or a newer snackbar.
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) = it()
            })
        }
        return snackbar
    }
}
