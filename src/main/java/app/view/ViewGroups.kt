package app.view

import android.view.ViewGroup
import androidx.core.view.children

/**
 * Only direct children are cleared; deeper descendants keep their selected state.
 */
fun ViewGroup.deselectAll() {
    deselectChildren()
}

// Clears the selected state of every direct child view.
private fun ViewGroup.deselectChildren() {
    children.iterator().forEachRemaining { it.isSelected = false }
}
