// Stands in for the map renderer (a GoogleMap in a MapView, which needs Play services): draws a
// plain ground colour and records the markers, polylines, polygons, padding, gestures and camera
// moves it is given; after each camera move it reports move started, move and idle, as a map does.
package maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import app.maps.CameraMove
import app.maps.MapController
import app.maps.MapRenderer
import app.maps.model.MapMarker
import app.maps.model.MapPolygon
import app.maps.model.MapPolyline
import app.maps.model.MarkerStyle
import app.maps.model.PolygonStyle
import app.maps.model.PolylineStyle
import com.dormeria.feature.ride.creation.R
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlin.math.ln
import kotlin.math.max

class RecordingMapRenderer : MapRenderer {
    /** Every map drawn so far, the last one on screen now. */
    val maps = mutableListOf<RecordingMap>()

    override fun attach(host: FrameLayout, state: Bundle?, lifecycle: Lifecycle, onReady: (MapController) -> Unit) {
        host.addView(View(host.context).apply { setBackgroundResource(R.color.map_ground) })
        val map = RecordingMap().also { maps += it }
        Handler(Looper.getMainLooper()).post { onReady(map) }
    }
}

class RecordingMap : MapController {
    private val handler = Handler(Looper.getMainLooper())
    override var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
        private set
    val cameraMoves = mutableListOf<CameraMove>()
    val markers = mutableListOf<MapMarker>()
    val polylines = mutableListOf<MapPolyline>()
    val polygons = mutableListOf<MapPolygon>()
    var padding = listOf(0, 0, 0, 0)
        private set
    var gesturesEnabled = true
        private set
    var style: String? = null
        private set
    private var onMoveStarted: (Int) -> Unit = {}
    private var onMove: () -> Unit = {}
    private var onIdle: () -> Unit = {}
    private var onMarkerClick: MapController.CheckListener? = null

    override fun moveCamera(move: CameraMove) = move(move, REASON_APP, null)

    /**
     * The duration is ignored and the move ends in one posted batch, with the callback run before
     * idle; a GoogleMap animates over the given duration before it finishes.
     */
    override fun animateCamera(move: CameraMove, durationMs: Int, callback: (() -> Unit)?) = move(move, REASON_APP, callback)

    /** The user drags the map so that [target] is in its centre. */
    fun drag(target: LatLng) = move(CameraMove.ToPosition(CameraPosition(target, cameraPosition.zoom, 0f, 0f)), REASON_GESTURE, null)

    /** The user taps [marker]. */
    fun click(marker: MapMarker) = onMarkerClick?.onCheck(marker)

    fun visibleMarkers() = markers.filter { it.shown && !it.disposed }

    fun visiblePolylines() = polylines.filter { it.shown && !it.disposed }

    private fun move(move: CameraMove, reason: Int, callback: (() -> Unit)?) {
        cameraMoves += move
        cameraPosition = when (move) {
            is CameraMove.ToPosition -> move.position
            // the zoom at which the larger side of the bounds spans the map
            is CameraMove.ToBounds -> {
                val span = max(move.bounds.northeast.latitude - move.bounds.southwest.latitude, move.bounds.northeast.longitude - move.bounds.southwest.longitude)
                // Zoom is log2(360/span) of the larger degree span, so a 45° span gives 3 and a
                // single point gives 15; a GoogleMap fits bounds to the view's pixel size and
                // padding instead.
                CameraPosition(move.bounds.center, if (span > 0) (ln(360 / span) / ln(2.0)).toFloat() else 15f, 0f, 0f)
            }
        }
        handler.post {
            onMoveStarted(reason)
            onMove()
            callback?.invoke()
            onIdle()
        }
    }

    override fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding = listOf(left, top, right, bottom)
    }

    override fun uiSettings() = MapController.UiSettings { gesturesEnabled = it }

    override fun setMapStyle(json: String?) {
        style = json
    }

    override fun setOnMoveStartedListener(listener: (reason: Int) -> Unit) {
        onMoveStarted = listener
    }

    override fun setOnMoveListener(listener: () -> Unit) {
        onMove = listener
    }

    override fun setOnIdleListener(listener: () -> Unit) {
        onIdle = listener
    }

    override fun setOnMapClickListener(listener: (LatLng) -> Unit) = Unit

    override fun setOnMarkerClickListener(listener: MapController.CheckListener?) {
        onMarkerClick = listener
    }

    override fun registerStartListener(listener: MapController.StartListener) = Unit
    override fun registerCheckListener(listener: MapController.CheckListener) = Unit
    override fun registerShowListener(listener: MapController.ShowListener) = Unit
    override fun registerInfoViewListener(listener: MapController.InfoViewListener) = Unit
    override fun registerRemoveListener(listener: MapController.RemoveListener) = Unit
    override fun registerStateListener(listener: MapController.StateListener) = Unit
    override fun registerItemListener(listener: MapController.ItemListener) = Unit
    override fun registerEventListener(listener: MapController.EventListener) = Unit

    override fun createViewItem(style: MarkerStyle) = MapMarker(style).also { markers += it }

    override fun createState(style: PolylineStyle) = MapPolyline(style).also { polylines += it }

    override fun createItem(style: PolygonStyle) = MapPolygon(style).also { polygons += it }

    private companion object {
        /**
         * These are the values of GoogleMap's REASON_GESTURE and REASON_DEVELOPER_ANIMATION;
         * REASON_API_ANIMATION (2) is never reported here.
         */
        const val REASON_GESTURE = 1
        const val REASON_APP = 3
    }
}
