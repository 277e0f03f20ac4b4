/*
 * Helpers the map screen uses to create hidden markers and polylines, move markers, grow a track
 * along its path, style GeoJSON layers, raise the centre pin and decide whether the camera must
 * move. Lengths in dp are turned into pixels with the system display density.
 */
package app.map.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.core.content.ContextCompat
import app.design.R
import app.dispatch.StateDispatcher
import app.dispatch.ViewEventDispatcher
import app.map.convert.toLatLng
import app.map.model.TripCard
import app.map.viewport.MapViewport
import app.maps.clustering.ClusterAlgorithm
import app.maps.clustering.ClusterItem
import app.maps.clustering.MarkerClusterer
import app.maps.data.GeoJsonLayer
import app.maps.model.DotPart
import app.maps.model.GapPart
import app.maps.model.MapMarker
import app.maps.model.MapPolyline
import app.maps.model.MarkerIcon
import app.maps.model.MarkerStyle
import app.maps.model.PolylineStyle
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import geo.GeoLocation

/**
 * Read afresh on each use; for example, 2.0 pixels per dp.
 */
private val density get() = Resources.getSystem().displayMetrics.density

/**
 * Starts hidden; moveMarker shows it once there is a location.
 */
internal fun addOriginMarker(markers: ViewEventDispatcher.ViewSubscription): MapMarker =
    markers.subscribe(MarkerStyle(icon = MarkerIcon(R.drawable.ic_pin_departure), visible = false))

internal fun addIconMarker(markers: ViewEventDispatcher.ViewSubscription, @Suppress("UNUSED_PARAMETER") context: Context, iconRes: Int): MapMarker =
    markers.subscribe(MarkerStyle(icon = MarkerIcon(iconRes), visible = false))

internal fun addTrackPolyline(lines: StateDispatcher.StateSubscription, context: Context): MapPolyline =
    lines.subscribe(PolylineStyle().color(ContextCompat.getColor(context, R.color.map_track)).visible(false))

/** Puts the marker at [location], or hides it when there is none. */
internal fun moveMarker(marker: DeferredValue<MapMarker>, location: GeoLocation?) = marker.update {
    // Without a location, only visibility changes, so the hidden marker keeps its last position.
    location?.let { position = it.toLatLng() }
    setVisible(location != null)
}

/**
 * Draws [line] along [points] growing from [startFraction] of the way to the whole path over
 * [durationMs], after [delayMs].
 */
internal fun animateTrack(line: MapPolyline, points: List<GeoLocation>, delayMs: Long, durationMs: Long, startFraction: Double): Animator {
    val path = points.map { it.toLatLng() }
    return ValueAnimator.ofFloat(startFraction.toFloat(), 1f).apply {
        startDelay = delayMs
        duration = durationMs
        addUpdateListener { line.points = partOf(path, it.animatedValue as Float) }
        // Sets the partial path before start, so it shows during the start delay.
        line.points = partOf(path, startFraction.toFloat())
        start()
    }
}

// the first fraction of the path's segments, the last one cut where the fraction ends
private fun partOf(path: List<LatLng>, fraction: Float): List<LatLng> {
    // With fewer than two points there is no segment to cut, so the path is returned whole.
    if (path.size < 2) return path
    // With 5 points and fraction 0.6: along is 2.4, whole is 2, rest is 0.4, so points 0 to 2 are
    // kept plus a point 40% of the way from point 2 to 3.
    val along = fraction * (path.size - 1)
    // At fraction 1, along is the last index, so whole is capped one below it and rest becomes 1,
    // which puts the extra point on the final point.
    val whole = along.toInt().coerceAtMost(path.size - 2)
    val (from, to) = path[whole] to path[whole + 1]
    val rest = along - whole
    return path.take(whole + 1) + LatLng(from.latitude + (to.latitude - from.latitude) * rest, from.longitude + (to.longitude - from.longitude) * rest)
}

internal fun clusterAlgorithm(distanceDp: Int) = ClusterAlgorithm(distanceDp)

/**
 * 8 dp in pixels, used as the gap between dots.
 */
internal fun dashGapLength() = 8 * density

internal fun applyTripStyle(layer: GeoJsonLayer, @Suppress("UNUSED_PARAMETER") tripCard: TripCard) {
    layer.linePattern = listOf(DotPart(), GapPart(dashGapLength()))
}

internal fun applyRouteStyle(layer: GeoJsonLayer, context: Context) {
    layer.lineColor = ContextCompat.getColor(context, R.color.map_track)
}

/**
 * Negative, so the pin moves up by 12 dp.
 */
internal fun pinRaiseOffset() = -12 * density

internal fun animatePinOffset(pin: View, offset: Float) {
    pin.animate().translationY(offset)
}

internal fun needsCameraUpdate(current: CameraPosition, viewport: MapViewport) = when (viewport) {
    is MapViewport.Camera -> current.target != LatLng(viewport.latitude, viewport.longitude) || current.zoom != viewport.zoom
    is MapViewport.Bounds -> true
}

internal fun <T : ClusterItem> replaceItems(clusterer: MarkerClusterer<T>, items: List<T>) {
    // Clearing first stops old items from staying; cluster() then redraws with the new set.
    clusterer.clearItems()
    clusterer.addItems(items)
    clusterer.cluster()
}
