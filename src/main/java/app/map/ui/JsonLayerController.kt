package app.map.ui

import org.json.JSONObject

/**
 * The default factory passes the same markerManager to every layer it creates.
 */
class JsonLayerController(
    private val map: Z0.c,
    markerManager: s3.c,
    private val createJsonLayer: (Z0.c, JSONObject) -> u3.d = { googleMap, jsonObject ->
        u3.d(
            googleMap,
            jsonObject,
            markerManager,
            s3.d(googleMap),
            s3.e(googleMap),
            s3.a_2(googleMap)
        )
    }
) {

    private var jsonLayer: t3.d? = null

    // Both methods lock this controller, so a clear never interleaves with a load.
    @Synchronized
    fun clearLayer() {
        jsonLayer?.c()
        jsonLayer = null
    }

    // Replaces the current layer with a new one built from the given area
    @Synchronized
    fun loadLayer(area: JSONObject, configure: (u3.d) -> Unit) {
        clearLayer()
        val layer = createJsonLayer(map, area)
        configure(layer)
        // configure runs on the new layer before e() and before it becomes the current layer.
        layer.e()
        jsonLayer = layer
    }
}
