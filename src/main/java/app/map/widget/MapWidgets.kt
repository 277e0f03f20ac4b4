/*
 * Small views laid over a map: zoom buttons that move a MapController's camera by one zoom level
 * per tap, a banner with a centred title, and a button that runs one action when tapped.
 * MapControls has no buttons until attach is called with a controller.
 */
package app.map.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.maps.CameraMoves
import app.maps.MapController
import com.google.android.gms.maps.model.CameraPosition

/** Zoom in and out buttons. */
class MapControls @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    /**
     * Earlier buttons are removed first, so attaching again, for example to a new controller,
     * leaves two buttons and not four.
     */
    fun attach(map: MapController) {
        removeAllViews()
        listOf("+" to 1f, "−" to -1f).forEach { (label, step) ->
            addView(Button(context).apply {
                text = label
                setOnClickListener {
                    val position = map.cameraPosition
                    // Keeps the target and sets tilt and bearing to 0, so at zoom 12 a tap on "+"
                    // animates to zoom 13 over 300 ms and drops any tilt or rotation.
                    map.animateCamera(CameraMoves.newCameraPosition(CameraPosition(position.target, position.zoom + step, 0f, 0f)), 300, null)
                }
            })
        }
    }
}

/** A note over the map. */
class MapBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * The title view is added as a child when the banner is built.
     */
    val title = TextView(context).apply { gravity = Gravity.CENTER }.also(::addView)
}

/** The button that confirms the point under the map's centre pin. */
class MapActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    fun setOnAction(action: () -> Unit) = setOnClickListener { action() }
}
