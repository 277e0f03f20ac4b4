/*
 * Extension helpers for MapController that pick the map style from the system night mode and
 * animate the camera to fit bounds.
 */
package app.maps.camera

import android.content.Context
import android.content.res.Configuration
import app.maps.CameraMoves
import app.maps.MapController
import com.google.android.gms.maps.model.LatLngBounds

private const val NIGHT_STYLE = """[{"stylers":[{"invert_lightness":true}]}]"""

/** Dark map in night mode, the renderer's default otherwise. */
fun MapController.applyMapStyle(context: Context) {
    // The mask keeps only the night bits, so an undefined night setting counts as day.
    val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    setMapStyle(if (night) NIGHT_STYLE else null)
}

/**
 * Uses no padding, 500 ms and no completion callback.
 */
fun MapController.animateToBounds(bounds: LatLngBounds) = animateCamera(CameraMoves.newLatLngBounds(bounds, 0), 500, null)
