/*
 * Pads views by the system window insets and keeps the light status bar flag set as needed.
 * applyInsets runs the builder block to pick an edge, then registers a listener on
 * builder.whenInsetsAppliedTo; fit does the same. Each callback adds that edge's inset to the
 * view's original padding, or sizes a Space to it.
 */
package ui.insets

import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Space
import androidx.core.view.ScrollingView
import app.ui.helpers.isNightMode

/**
 * Applies window insets to views and keeps the light status bar flag in sync.
 */
class EdgeToEdgeController constructor(private val window: Window) {
    /**
     * Computed once at construction: light status bar outside night mode. Nothing here changes it
     * later.
     */
    private var lightStatusBar: Boolean = window.context.isNightMode().not()

    private fun applyEdge(view: View, edge: InsetsConfig, builder: InsetsBuilder) {
        when (edge) {
            InsetsConfig.Top ->
                view.onApplyInsets(builder.whenInsetsAppliedTo) { it, insets, padding ->
                    it.setClipToPadding(builder.clipToPadding)
                    // A Space is sized to the top inset rather than padded.
                    if (view is Space) it.setHeightToTopInset(insets)
                    else it.applyTopPadding(padding, insets)
                }
            InsetsConfig.Bottom ->
                view.onApplyInsets(builder.whenInsetsAppliedTo) { it, insets, padding ->
                    it.setClipToPadding(builder.clipToPadding)
                    if (view is Space) it.setHeightToBottomInset(insets)
                    else it.applyBottomPadding(padding, insets)
                }
            InsetsConfig.TopBottom ->
                view.onApplyInsets(builder.whenInsetsAppliedTo) { it, insets, padding ->
                    if (view is Space) error("Space cannot fit both Top and Bottom edges.")
                    it.setClipToPadding(builder.clipToPadding)
                    it.applyPaddingWithInsets(padding, insets)
                }
        }
    }

    fun applyInsets(view: View, block: InsetsBuilder.() -> InsetsConfig) {
        // Example: a RecyclerView gives false, so content draws into the padding; any other view
        // gives null, which leaves clipToPadding untouched.
        val clipToPadding = false.takeIf { view is ScrollingView && view is ViewGroup }
        val builder = InsetsBuilder(view, clipToPadding)
        applyEdge(view, block(builder), builder)
    }

    fun fit(view: View, block: InsetsBuilder.() -> InsetsConfig) = applyInsets(view, block)

    fun applyInsets() = syncLightStatusBar()

    fun syncLightStatusBar() {
        with(window.decorView) {
            // The flag is read back from the decor view and written only when it differs from
            // lightStatusBar, and the masks leave other flags intact.
            val isLight = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR > 0
            if (lightStatusBar != isLight) {
                systemUiVisibility = if (lightStatusBar)
                    systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                else
                    systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
            }
        }
    }
}
