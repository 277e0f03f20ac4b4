package app.map.viewport

import geo.BoundingBox

/** What the map shows: a point at a zoom level, or an area. */
sealed class MapViewport {
    data class Camera(val latitude: Double, val longitude: Double, val zoom: Float) : MapViewport()
    data class Bounds(val bounds: BoundingBox) : MapViewport()
}
