package maps

import android.content.Context
import app.maps.MapController
import app.maps.camera.applyMapStyle

/** The settings every map of the app starts with. */
fun MapController.applyDefaults(context: Context, gesturesEnabled: Boolean) {
    applyMapStyle(context)
    uiSettings().setGesturesEnabled(gesturesEnabled)
}
