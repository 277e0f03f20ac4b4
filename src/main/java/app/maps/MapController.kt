package app.maps

import android.view.View
import app.maps.model.MapMarker
import app.maps.model.MapOverlay
import app.maps.model.MapPolygon
import app.maps.model.MapPolyline
import app.maps.model.MarkerStyle
import app.maps.model.PolygonStyle
import app.maps.model.PolylineStyle
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

/** The app's view of a map renderer: camera, listeners and the objects drawn on it. */
interface MapController {
    val cameraPosition: CameraPosition

    fun moveCamera(move: CameraMove)

    fun animateCamera(move: CameraMove, durationMs: Int, callback: (() -> Unit)?)

    fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int)

    fun uiSettings(): UiSettings

    /** A JSON map style, or null for the renderer's default. */
    fun setMapStyle(json: String?)

    /** [reason] 1 means the user moved the map by a gesture; other values are moves made by the app. */
    fun setOnMoveStartedListener(listener: (reason: Int) -> Unit)

    fun setOnMoveListener(listener: () -> Unit)

    fun setOnIdleListener(listener: () -> Unit)

    fun setOnMapClickListener(listener: (LatLng) -> Unit)

    fun setOnMarkerClickListener(listener: CheckListener?)

    fun registerStartListener(listener: StartListener)
    fun registerCheckListener(listener: CheckListener)
    fun registerShowListener(listener: ShowListener)
    fun registerInfoViewListener(listener: InfoViewListener)
    fun registerRemoveListener(listener: RemoveListener)
    fun registerStateListener(listener: StateListener)
    fun registerItemListener(listener: ItemListener)
    fun registerEventListener(listener: EventListener)

    fun createViewItem(style: MarkerStyle): MapMarker
    fun createState(style: PolylineStyle): MapPolyline
    fun createItem(style: PolygonStyle): MapPolygon

    fun interface UiSettings {
        fun setGesturesEnabled(enabled: Boolean)
    }

    /** A click on a marker's info window. */
    fun interface StartListener { fun onClick(item: MapMarker) }

    /** A click on a marker; true when handled. */
    fun interface CheckListener { fun onCheck(item: MapMarker): Boolean }

    /** A marker dragged: start, move, end. */
    interface ShowListener {
        fun onPrepare(item: MapMarker)
        fun onShow(item: MapMarker)
        fun onHide(item: MapMarker)
    }

    /** The view of a marker's info window (whole window or only its content); null for the default. */
    interface InfoViewListener {
        fun createInfoView(item: MapMarker): View?
        fun createContentView(item: MapMarker): View?
    }

    /** A long click on a marker's info window. */
    fun interface RemoveListener { fun onRemove(item: MapMarker) }

    fun interface StateListener { fun onStateChanged(item: MapPolyline) }

    fun interface ItemListener { fun onItemChanged(item: MapPolygon) }

    fun interface EventListener { fun onEvent(item: MapOverlay) }
}
