/*
 * A map model that does not depend on the renderer. Style values describe what to draw. MapMarker,
 * MapPolyline, MapPolygon and MapOverlay hold the drawn state that MapController creates from
 * those styles. MapObject keeps the shown and disposed flags they share.
 */
package app.maps.model

import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.LatLng

/** A marker image: a drawable, optionally with a short label such as a count. */
data class MarkerIcon(@DrawableRes val res: Int, val label: String? = null)

/**
 * With the defaults, a marker sits at 0,0, has no icon and is visible.
 */
data class MarkerStyle(
    val position: LatLng = LatLng(0.0, 0.0),
    val icon: MarkerIcon? = null,
    val title: String? = null,
    val tag: Any? = null,
    val visible: Boolean = true,
)

/** Something drawn on the map until it is disposed. */
abstract class MapObject(visible: Boolean) {
    /**
     * Changed only through setVisible.
     */
    var shown = visible
        private set
    var disposed = false
        private set

    fun setVisible(visible: Boolean) {
        shown = visible
    }

    fun dispose() {
        // This only sets the flag, and setVisible still changes shown afterwards.
        disposed = true
    }
}

class MapMarker(style: MarkerStyle) : MapObject(style.visible) {
    var position = style.position
    var icon = style.icon
    var rotation = 0f
    val title = style.title
    val tag = style.tag
    private var infoWindowShown = false

    fun isInfoWindowShown() = infoWindowShown

    fun showInfoWindow() {
        infoWindowShown = true
    }
}

sealed class PatternPart
class DotPart : PatternPart()
class GapPart(val length: Float) : PatternPart()

class PolylineStyle {
    var pattern: List<PatternPart>? = null
        private set
    var color = 0
        private set
    val points = mutableListOf<LatLng>()
    var visible = true
        private set

    fun pattern(pattern: List<PatternPart>?) = apply { this.pattern = pattern }
    fun color(color: Int) = apply { this.color = color }
    fun add(vararg points: LatLng) = apply { this.points += points }
    fun visible(visible: Boolean) = apply { this.visible = visible }
}

class MapPolyline(style: PolylineStyle) : MapObject(style.visible) {
    /**
     * toList copies the points, so later add calls on the style leave this polyline unchanged.
     */
    var points: List<LatLng> = style.points.toList()
    val color = style.color
    val pattern = style.pattern
}

data class PolygonStyle(val points: List<LatLng> = emptyList(), val fillColor: Int = 0)

/**
 * A polygon always starts visible, because PolygonStyle has no visibility flag.
 */
class MapPolygon(style: PolygonStyle) : MapObject(true) {
    val points = style.points
    val fillColor = style.fillColor
}

class MapOverlay : MapObject(true)
