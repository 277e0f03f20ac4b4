package app.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle

/** Draws a map into [host] for as long as [lifecycle] lasts and hands its controller to [onReady]. */
fun interface MapRenderer {
    fun attach(host: FrameLayout, state: Bundle?, lifecycle: Lifecycle, onReady: (MapController) -> Unit)
}

/** The renderer the app draws its maps with; set at startup. */
object MapRenderers {
    lateinit var factory: MapRenderer
}

/** The place in a layout where the map is drawn. */
class MapHostView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun bindLifecycleHooks(state: Bundle?, lifecycle: Lifecycle, onReady: (MapController) -> Unit) =
        MapRenderers.factory.attach(this, state, lifecycle, onReady)
}
