/*
 * Keeps ride-status map items alive across updates: one marker per MarkerType and one polyline per
 * fixed key. Each is created through the MapController on first use and changed in place
 * afterwards. A marker must be placed with setPosition before its icon or rotation can change.
 * Polylines are removed and disposed when given null or no points. The driver track gets the
 * stored pickup appended, so setPickupLocation has to come before setDriverTrack to take effect.
 */
package mapoverlays

import android.content.Context
import androidx.core.content.ContextCompat
import app.R
import app.maps.MapController
import app.maps.model.DotPart
import app.maps.model.GapPart
import app.maps.model.MapMarker
import app.maps.model.MapPolyline
import app.maps.model.MarkerIcon
import app.maps.model.MarkerStyle
import app.maps.model.PolylineStyle
import com.google.android.gms.maps.model.LatLng
import icons.IconResources
import markers.MarkerData
import markers.MarkerInfo
import markers.MarkerType

/** The ride status markers on [map], one per type, added when first placed. */
class MapMarkers(private val map: MapController, private val context: Context) {
    private val markers = mutableMapOf<MarkerType, MapMarker>()

    fun setPosition(type: MarkerType, position: LatLng) {
        // Creates the marker with its type's default icon and a MarkerInfo tag only on first
        // placement; later calls just move it.
        markers.getOrPut(type) { map.createViewItem(MarkerStyle(position, MarkerIcon(defaultIcon(type)), tag = MarkerInfo(type))) }.position = position
    }

    fun setMarker(type: MarkerType, data: MarkerData) {
        // Does nothing for a type not yet placed; only the icon is taken from data.
        markers[type]?.icon = MarkerIcon(data.iconRes)
    }

    fun setRotation(type: MarkerType, rotation: Float) {
        markers[type]?.rotation = rotation
    }

    private fun defaultIcon(type: MarkerType) = when (type) {
        MarkerType.PICKUP -> IconResources.pickupIcon
        MarkerType.DROPOFF -> IconResources.dropoffIcon
        MarkerType.ORIGIN -> IconResources.origin
        MarkerType.DESTINATION -> IconResources.destination
        MarkerType.MY_LOCATION -> IconResources.placeIcon
        MarkerType.AUTONOMOUS_VEHICLE, MarkerType.DRIVER_VEHICLE -> IconResources.vehicle
    }
}

/** The ride status lines on [map]: the dashed connection, and the route, driver and walking tracks. */
class MapPolylines(private val map: MapController, private val context: Context) {
    private val lines = mutableMapOf<String, MapPolyline>()
    private var pickup: LatLng? = null

    fun setPickupLocation(location: LatLng) {
        pickup = location
    }

    fun drawConnection(from: LatLng, to: LatLng) = draw("connection", listOf(from, to), R.color.map_track, dashed = true)

    fun setRouteTrack(points: List<LatLng>?) = draw("route", points, R.color.map_track)

    /** The vehicle's way, ending at the pickup. */
    fun setDriverTrack(points: List<LatLng>?) = draw("driver", points?.plus(listOfNotNull(pickup)), R.color.map_driver)

    fun setWalkingTrack(points: List<LatLng>?) = draw("walk", points, R.color.map_walk, dashed = true)

    /**
     * Style is fixed at creation: a later call for the same key only replaces the points, so color
     * and dashing stay. Example: route [a, b] creates a line, route [a, b, c] updates it, route
     * null disposes it, and the next route creates a new one.
     */
    private fun draw(key: String, points: List<LatLng>?, color: Int, dashed: Boolean = false) {
        if (points.isNullOrEmpty()) {
            lines.remove(key)?.dispose()
            return
        }
        lines[key]?.let { it.points = points } ?: run {
            val style = PolylineStyle().color(ContextCompat.getColor(context, color)).add(*points.toTypedArray())
            lines[key] = map.createState(if (dashed) style.pattern(listOf(DotPart(), GapPart(10f))) else style)
        }
    }
}
