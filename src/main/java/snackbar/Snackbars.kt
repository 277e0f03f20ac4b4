package snackbar

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import app.text.UiText
import com.google.android.material.snackbar.Snackbar

/** The screen that snackbars are shown on. */
interface SnackbarHost {
    fun snackbarRoot(): View
}

/** A snackbar on the host, not yet shown. */
fun SnackbarHost.showSnackbar(message: UiText, duration: Int, actionLabel: UiText?): Snackbar {
    val root = snackbarRoot()
    val snackbar = Snackbar.make(root, message.resolve(root.context), duration)
    actionLabel?.let { label -> snackbar.setAction(label.resolve(root.context)) { snackbar.dismiss() } }
    return snackbar
}

/** Shows [content] as a snackbar that stays until its content dismisses it. */
fun createComposeSnackbar(host: SnackbarHost, content: ComposeView): Snackbar {
    val snackbar = Snackbar.make(host.snackbarRoot(), "", Snackbar.LENGTH_INDEFINITE)
    val layout = snackbar.view as ViewGroup
    layout.removeAllViews()
    layout.setPadding(0, 0, 0, 0)
    layout.setBackgroundColor(android.graphics.Color.TRANSPARENT)
    layout.addView(content)
    snackbar.show()
    return snackbar
}
