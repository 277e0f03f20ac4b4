package ui.insets

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window

/**
 * Lets the associated window's content be laid out behind the navigation bar.
 */
fun Activity.setImmersive() {
    window.applyImmersiveFlags()
}

/**
 * Lets the associated window's content be laid out behind the navigation bar.
 */
fun Dialog.setImmersive() {
    requireWindow().applyImmersiveFlags()
}

private fun Window.applyImmersiveFlags() {
    // ORed in, so flags already set are kept.
    decorView.systemUiVisibility =
        decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
}

/**
 * Throws IllegalStateException when the dialog has no window.
 */
fun Dialog.requireWindow(): Window =
    checkNotNull(window) { "Call this function when attached to window only. Window is not attached to: $this" }
