package app.map.ui

import app.dispatch.ItemDispatcher
import app.dispatch.StateDispatcher
import app.dispatch.ViewEventDispatcher
import app.maps.MapController
import app.maps.data.GeoJsonLayer
import org.json.JSONObject

/**
 * The default factory passes the same markerManager to every layer it creates.
 */
class JsonLayerController(
    private val map: MapController,
    markerManager: ViewEventDispatcher,
    private val createJsonLayer: (MapController, JSONObject) -> GeoJsonLayer = { googleMap, jsonObject ->
        GeoJsonLayer(
            jsonObject,
            markerManager,
            ItemDispatcher(googleMap),
            StateDispatcher(googleMap)
        )
    }
) {

    private var jsonLayer: GeoJsonLayer? = null

    // Both methods lock this controller, so a clear never interleaves with a load.
    @Synchronized
    fun clear() {
        jsonLayer?.removeLayerFromMap()
        jsonLayer = null
    }

    // Replaces the current layer with a new one built from the given area
    @Synchronized
    fun show(area: JSONObject, configure: GeoJsonLayer.() -> Unit) {
        clear()
        val layer = createJsonLayer(map, area)
        configure(layer)
        // configure runs on the new layer before it is added and before it becomes the current layer.
        layer.addLayerToMap()
        jsonLayer = layer
    }
}
