/*
 * Reads a GeoJSON object and draws its Point, LineString and Polygon geometries through three
 * dispatcher subscriptions. The public style fields are read when addLayerToMap runs, so they must
 * be set before it is called. removeLayerFromMap clears all three subscriptions.
 */
package app.maps.data

import app.dispatch.ItemDispatcher
import app.dispatch.StateDispatcher
import app.dispatch.ViewEventDispatcher
import app.maps.model.MarkerIcon
import app.maps.model.MarkerStyle
import app.maps.model.PatternPart
import app.maps.model.PolygonStyle
import app.maps.model.PolylineStyle
import com.google.android.gms.maps.model.LatLng
import org.json.JSONArray
import org.json.JSONObject

/** The points, lines and polygons of a GeoJSON feature collection, drawn with [lineColor], [linePattern], [fillColor] and [pointIcon]. */
class GeoJsonLayer(
    private val json: JSONObject,
    markers: ViewEventDispatcher,
    polygons: ItemDispatcher,
    lines: StateDispatcher,
) {
    var lineColor = 0
    var linePattern: List<PatternPart>? = null
    var fillColor = 0
    var pointIcon: MarkerIcon? = null
    private val markerItems = markers.createSubscription()
    private val polygonItems = polygons.createSubscription()
    private val lineItems = lines.createSubscription()

    fun addLayerToMap() {
        // An object without a features array is treated as a single feature.
        val features = json.optJSONArray("features") ?: JSONArray().put(json)
        for (i in 0 until features.length()) {
            // Features without a geometry are skipped, while a missing coordinates array or type
            // throws JSONException.
            val geometry = features.getJSONObject(i).optJSONObject("geometry") ?: continue
            val coordinates = geometry.getJSONArray("coordinates")
            // Other geometry types are ignored, and for a Polygon only the outer ring at index 0
            // is drawn, so holes are dropped.
            when (geometry.getString("type")) {
                "Point" -> markerItems.subscribe(MarkerStyle(coordinates.latLng(), pointIcon))
                "LineString" -> lineItems.subscribe(PolylineStyle().color(lineColor).pattern(linePattern).add(*coordinates.path()))
                "Polygon" -> polygonItems.subscribe(PolygonStyle(coordinates.getJSONArray(0).path().toList(), fillColor))
            }
        }
    }

    fun removeLayerFromMap() {
        markerItems.clearAll()
        polygonItems.clearAll()
        lineItems.clearAll()
    }

    // GeoJSON positions are [longitude, latitude]
    private fun JSONArray.latLng() = LatLng(getDouble(1), getDouble(0))

    /**
     * Each element is a position array, so [[13.4, 52.5]] gives one LatLng(52.5, 13.4).
     */
    private fun JSONArray.path() = Array(length()) { getJSONArray(it).latLng() }
}
