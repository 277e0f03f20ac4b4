package app.ui.helpers

import android.view.View
import extensions.setVisible

/** Shows the view, or hides it keeping its space (INVISIBLE). */
fun View.setShown(shown: Boolean) {
    visibility = if (shown) View.VISIBLE else View.INVISIBLE
}

/** Fades the view in, or out of the layout. */
fun View.fadeShown(shown: Boolean) {
    if (shown == (visibility == View.VISIBLE)) return
    animate().cancel()
    if (shown) {
        alpha = 0f
        setVisible(true)
        animate().alpha(1f)
    } else {
        animate().alpha(0f).withEndAction { setVisible(false) }
    }
}
