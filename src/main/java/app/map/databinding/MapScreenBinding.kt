/*
 * Holds the views of the map_screen layout that sit over the map, each looked up by id once when
 * the binding is built. inflate inflates the layout and passes the result to bind.
 */
package app.map.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.map.R
import app.map.widget.MapActionButton
import app.map.widget.MapBanner
import app.map.widget.MapControls

/** Binds the map_screen layout: the views drawn over the map. */
class MapScreenBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * A view id missing from the layout makes findViewById return null and fails construction on
     * these non-null fields.
     */
    val mapControls: MapControls = rootView.findViewById(R.id.mapControls)
    val mapBanner: MapBanner = rootView.findViewById(R.id.mapBanner)
    val actionButton: MapActionButton = rootView.findViewById(R.id.actionButton)
    val mapCenterPin: ImageView = rootView.findViewById(R.id.mapCenterPin)
    val mapCenterPinShadow: View = rootView.findViewById(R.id.mapCenterPinShadow)
    val serviceAreaErrorBubble: TextView = rootView.findViewById(R.id.serviceAreaErrorBubble)

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.map_screen, parent, attachToParent))

        @JvmStatic
        fun bind(rootView: View) = MapScreenBinding(rootView)
    }
}
