package ui.insets

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Sets clip to padding for a [ViewGroup]. Does nothing when [clipToPadding] is null and fails
 * for any other type of [View] otherwise.
 */
internal fun View.setClipToPadding(clipToPadding: Boolean?) {
    if (clipToPadding == null) return
    check(this is ViewGroup) { "'clipToPadding' can only be applied to a ViewGroup, actual view: $this" }
    // After the check, this resolves to ViewGroup.setClipToPadding, a member, not back to this
    // extension.
    setClipToPadding(clipToPadding)
}

/**
 * Applies top padding inset onto this [View]. Returns [insets] unmodified [WindowInsetsCompat].
 */
internal fun View.applyTopPadding(padding: Rect, insets: WindowInsetsCompat): WindowInsetsCompat {
    // Adds to the padding captured at registration. With top 16 and an inset of 24, the result is
    // 40 on every dispatch, never 64.
    setPadding(
        padding.left, padding.top + insets.systemWindowInsetTop,
        padding.right, padding.bottom
    )
    // Returned unconsumed, so other views still receive the same insets.
    return insets
}

/**
 * Applies bottom padding inset onto this [View]. Returns [insets] unmodified [WindowInsetsCompat].
 */
internal fun View.applyBottomPadding(padding: Rect, insets: WindowInsetsCompat): WindowInsetsCompat {
    setPadding(
        padding.left, padding.top,
        padding.right, padding.bottom + insets.systemWindowInsetBottom
    )
    return insets
}

/**
 * Applies top and bottom padding inset onto this [View]. Returns [insets] unmodified
 * [WindowInsetsCompat].
 */
internal fun View.applyPaddingWithInsets(padding: Rect, insets: WindowInsetsCompat): WindowInsetsCompat {
    setPadding(
        padding.left, padding.top + insets.systemWindowInsetTop,
        padding.right, padding.bottom + insets.systemWindowInsetBottom
    )
    return insets
}

/**
 * Sets height for a [Space] view matching to the bottom system inset. This is used in conjunction
 * with [Bottom].
 */
internal fun View.setHeightToBottomInset(insets: WindowInsetsCompat): WindowInsetsCompat {
    // Only reassigns layoutParams, which requests a new layout, when the height differs from the
    // inset.
    if (height != insets.systemWindowInsetBottom) {
        layoutParams = layoutParams.apply {
            height = insets.systemWindowInsetBottom
        }
    }
    return insets
}

/**
 * Sets height for a [Space] view matching to the top system inset. This is used in conjunction
 * with [Top].
 */
internal fun View.setHeightToTopInset(insets: WindowInsetsCompat): WindowInsetsCompat {
    if (height != insets.systemWindowInsetTop) {
        layoutParams = layoutParams.apply {
            height = insets.systemWindowInsetTop
        }
    }
    return insets
}

/**
 * Listens for window insets on [insetsView] and passes this view, the insets and this view's
 * padding to [block]. The padding is captured once, so existing paddings are not overridden
 * by repeated inset updates.
 */
internal fun View.onApplyInsets(
    insetsView: View,
    block: (View, WindowInsetsCompat, Rect) -> WindowInsetsCompat
) {
    // Captured once here. Every later dispatch starts again from these values, so the inset is not
    // added twice.
    val padding = Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)
    // The listener goes on insetsView, which may differ from this view. It replaces any listener
    // that view already had.
    ViewCompat.setOnApplyWindowInsetsListener(insetsView) { _, insets -> block(this, insets, padding) }

    if (isAttachedToWindow) {
        // We are already attached to window, we can request insets.
        ViewCompat.requestApplyInsets(this)
    } else {
        // We are not attached to window, wait until attached to request insets.
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                // Removed at once, so insets are requested only on the first attach.
                view.removeOnAttachStateChangeListener(this)
                ViewCompat.requestApplyInsets(view)
            }

            override fun onViewDetachedFromWindow(view: View) = Unit
        })
    }
}
