package base

import android.view.Gravity
import android.view.View
import com.dormeria.lib.ui.utils.widgets.ProgressView

/** Moves this view sideways so that its centre lines up with [other]'s, once both are laid out. */
fun View.alignHorizontally(other: View) = post {
    // the two may lie in different parents: compare their places in the window
    val (own, theirs) = listOf(this, other).map { IntArray(2).also(it::getLocationInWindow)[0] - it.translationX + it.width / 2f }
    translationX = theirs - own
}

/** The progress covers the screen, without its cancel button. */
fun ProgressView.fullscreen() {
    setCancelVisible(false)
    gravity = Gravity.CENTER
}
