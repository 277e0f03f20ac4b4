package app.ui.helpers

import android.view.View

/** Fades the view to [visibility] (VISIBLE, INVISIBLE or GONE). */
fun View.animateVisibility(visibility: Int) {
    if (visibility == View.VISIBLE) fadeShown(true) else animate().alpha(0f).withEndAction { this.visibility = visibility }
}

fun View.animateVisible(visible: Boolean) = animateVisibility(if (visible) View.VISIBLE else View.GONE)
