package base

import android.view.Gravity
import android.view.View
import com.dormeria.lib.ui.utils.widgets.ProgressView

/** Moves this view sideways so that its centre lines up with [other]'s, once both are laid out. */
fun View.alignHorizontally(other: View) = post {
    translationX = (other.left + other.width / 2f) - (left + width / 2f)
}

/** The progress covers the screen, without its cancel button. */
fun ProgressView.fullscreen() {
    setCancelVisible(false)
    gravity = Gravity.CENTER
}
