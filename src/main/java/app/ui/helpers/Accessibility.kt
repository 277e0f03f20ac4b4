package app.ui.helpers

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.strings.CommonStrings
import app.text.UiText

/**
 * Applies heading semantics to multiple views for better accessibility navigation.
 */
fun setHeadings(vararg views: View) {
    // With no views given, nothing happens.
    views.forEach { it.setHeading() }
}

/**
 * Adds a custom double tap action to a view for accessibility.
 */
fun View.setDoubleTapAction(doubleTapTo: String) {
    // Replaces any delegate already on the view, so this, setRoleDescription and
    // setTraversalBefore don't stack: the last call wins.
    ViewCompat.setAccessibilityDelegate(this, object : androidx.core.view.AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: androidx.core.view.accessibility.AccessibilityNodeInfoCompat,
        ) {
            // Calling super first keeps the default node info; the custom action is added on top.
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Reuses ACTION_CLICK with [doubleTapTo] as its label, so screen readers announce that
            // label for the click action instead of the default.
            info.addAction(
                androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                    androidx.core.view.accessibility.AccessibilityNodeInfoCompat.ACTION_CLICK,
                    doubleTapTo,
                ),
            )
        }
    })
}

/**
 * Sends an accessibility-focused event only when accessibility is enabled.
 */
fun View.sendAccessibilityEventIfEnabled() {
    if (isAccessibilityEnabled()) {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
    }
}

/**
 * Returns true when an accessibility service is enabled for this view.
 */
fun View.isAccessibilityEnabled(): Boolean {
    // Uses a hard cast, unlike isTouchExplorationActive, which returns false when the service is
    // unavailable.
    val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    return manager.isEnabled
}

/**
 * Returns true when touch exploration is active for this activity.
 */
fun Activity.isTouchExplorationActive(): Boolean {
    val manager = getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
    // Both checks are needed: touch exploration counts only while accessibility is enabled.
    return manager != null && manager.isEnabled && manager.isTouchExplorationEnabled
}

/**
 * Marks a view as an accessibility heading.
 */
fun View.setHeading() {
    ViewCompat.setAccessibilityHeading(this, true)
}

/**
 * Sets a role description for a view and underlines text views given the link role while accessibility is enabled.
 */
fun View.setRoleDescription(roleRes: Int) {
    // Replaces any existing accessibility delegate on this view.
    ViewCompat.setAccessibilityDelegate(this, object : androidx.core.view.AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: androidx.core.view.accessibility.AccessibilityNodeInfoCompat,
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // The string is looked up each time the node info is built.
            info.roleDescription = this@setRoleDescription.context.getString(roleRes)
        }
    })
    // Checked once, when this is called; turning accessibility on later does not add the
    // underline.
    if (this is TextView && roleRes == CommonStrings.roleLink && isAccessibilityEnabled()) {
        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }
}

/**
 * Sets traversal order so this view is announced before [view] by screen readers.
 */
fun View.setTraversalBefore(view: View) {
    // Replaces any existing accessibility delegate on this view.
    ViewCompat.setAccessibilityDelegate(this, object : androidx.core.view.AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: androidx.core.view.accessibility.AccessibilityNodeInfoCompat,
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.setTraversalBefore(view)
        }
    })
}

/**
 * Sets or clears the content description for accessibility based on available text.
 */
fun View.setContentDescriptionText(text: UiText?) {
    // Null text clears the description.
    contentDescription = text?.resolve(context)
}
