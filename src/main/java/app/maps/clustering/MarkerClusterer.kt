/*
 * Groups map items into grid cells sized by the camera zoom and draws one marker per cell through
 * a renderer, sending marker clicks back to the item or its cluster. Callers add items and then
 * call cluster(). onCameraIdle clusters again only when the zoom changed. The shown map links each
 * drawn marker to its cluster so the click listeners can find it.
 */
package app.maps.clustering

import android.content.Context
import app.dispatch.ViewEventDispatcher
import app.maps.MapController
import app.maps.clustering.render.MarkerClusterRenderer
import app.maps.model.MapMarker
import com.google.android.gms.maps.model.LatLng
import kotlin.math.floor
import kotlin.math.pow

interface ClusterItem {
    val position: LatLng
}

/** Items drawn as one marker at their centre. */
class Cluster<T : ClusterItem>(val items: List<T>) {
    /**
     * Plain mean of the latitudes and longitudes; groupBy in ClusterAlgorithm never yields an
     * empty group, while an empty list here would give NaN.
     */
    val position = LatLng(items.map { it.position.latitude }.average(), items.map { it.position.longitude }.average())
}

/** Groups items that lie within [distanceDp] of each other on screen at a zoom level. */
class ClusterAlgorithm(private val distanceDp: Int) {
    fun <T : ClusterItem> clusters(items: List<T>, zoom: Float): List<Cluster<T>> {
        // a world is 256 dp wide at zoom 0 and doubles with each level
        val cell = 360.0 * distanceDp / (256 * 2.0.pow(zoom.toDouble()))
        // With distanceDp 100 a cell is 360·100/256 ≈ 140.6 degrees at zoom 0 and ≈ 0.137 degrees
        // at zoom 10. Items in the same floored cell share a cluster, so two close points on
        // either side of a cell border stay apart.
        return items.groupBy { floor(it.position.latitude / cell) to floor(it.position.longitude / cell) }.values.map { Cluster(it) }
    }
}

/** Shows [T]s as markers, those close together at the camera's zoom as one cluster marker. */
class MarkerClusterer<T : ClusterItem>(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val map: MapController,
    manager: ViewEventDispatcher,
) {
    /**
     * All markers of this clusterer live in this one subscription, so clearAll removes them
     * together.
     */
    private val markers = manager.createSubscription()
    private val items = mutableListOf<T>()
    private val shown = HashMap<MapMarker, Cluster<T>>()
    private var algorithm = ClusterAlgorithm(100)
    private var renderer: MarkerClusterRenderer<T>? = null
    /**
     * NaN is unequal to every zoom, so the first onCameraIdle always clusters.
     */
    private var zoom = Float.NaN
    private var onClusterClick: ((Cluster<T>) -> Boolean)? = null
    private var onItemClick: ((T) -> Boolean)? = null
    private var onItemInfoWindowClick: ((T) -> Unit)? = null

    init {
        markers.setCheckListener { marker ->
            val cluster = shown[marker] ?: return@setCheckListener false
            // A one-item marker goes to onItemClick. When that listener is unset, the let yields
            // null and the one-item cluster falls through to onClusterClick. With neither listener
            // set, or with an unknown marker, the result is false.
            cluster.items.singleOrNull()?.let { onItemClick?.invoke(it) } ?: onClusterClick?.invoke(cluster) ?: false
        }
        // Info window clicks reach the listener only for markers that stand for a single item.
        markers.setStartListener { marker -> shown[marker]?.items?.singleOrNull()?.let { onItemInfoWindowClick?.invoke(it) } }
    }

    fun setAlgorithm(algorithm: ClusterAlgorithm) {
        this.algorithm = algorithm
    }

    fun setRenderer(renderer: MarkerClusterRenderer<T>) {
        this.renderer = renderer
    }

    fun setOnClusterClickListener(listener: (Cluster<T>) -> Boolean) {
        onClusterClick = listener
    }

    fun setOnItemClickListener(listener: (T) -> Boolean) {
        onItemClick = listener
    }

    fun setOnItemInfoWindowClickListener(listener: (T) -> Unit) {
        onItemInfoWindowClick = listener
    }

    fun markerCollection(): ViewEventDispatcher.ViewSubscription = markers

    fun clearItems() = items.clear()

    fun addItems(items: Collection<T>) {
        this.items += items
    }

    /** Redraws the markers for the items and the camera's zoom. */
    fun cluster() {
        // The zoom is stored before the renderer check, so without a renderer the markers are
        // cleared and onCameraIdle still treats this zoom as done.
        zoom = map.cameraPosition.zoom
        markers.clearAll()
        shown.clear()
        val renderer = renderer ?: return
        algorithm.clusters(items, zoom).forEach { shown[markers.subscribe(renderer.styleOf(it))] = it }
    }

    fun onCameraIdle() {
        // Pans that keep the zoom leave the current markers as they are.
        if (map.cameraPosition.zoom != zoom) cluster()
    }
}
