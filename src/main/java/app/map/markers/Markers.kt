package app.map.markers

import android.content.Context
import android.view.View
import android.widget.TextView
import app.design.R
import app.maps.MapController
import app.maps.clustering.ClusterItem
import app.maps.clustering.MarkerClusterer
import app.maps.clustering.render.MarkerClusterRenderer
import app.maps.model.MapMarker
import app.maps.model.MarkerIcon
import app.maps.model.MarkerStyle
import com.google.android.gms.maps.model.LatLng

/** A place on the map that can be tapped; [placeId] names it to the view model. */
data class MapPlaceItem(override val position: LatLng, val placeId: String) : ClusterItem

fun pointOfInterestIcons(@Suppress("UNUSED_PARAMETER") context: Context): (MapPlaceItem) -> MarkerIcon = { MarkerIcon(R.drawable.ic_marker_destination) }

fun stationIcons(@Suppress("UNUSED_PARAMETER") context: Context): (MapPlaceItem) -> MarkerIcon = { MarkerIcon(R.drawable.ic_marker_bus) }

/** Places drawn with the icon [iconFactory] gives; the marker's tag is the place id. */
class PlaceClusterRenderer(
    @Suppress("UNUSED_PARAMETER") context: Context,
    @Suppress("UNUSED_PARAMETER") map: MapController,
    @Suppress("UNUSED_PARAMETER") clusterer: MarkerClusterer<MapPlaceItem>,
    private val iconFactory: (MapPlaceItem) -> Any?,
) : MarkerClusterRenderer<MapPlaceItem>() {
    override fun itemStyle(item: MapPlaceItem) = MarkerStyle(item.position, iconFactory(item) as? MarkerIcon, tag = item.placeId)
}

/** Info window of a marker: asks [onRequested] for its content, which arrives through [showContent]. */
class MarkerInfoWindowAdapter(context: Context, private val onRequested: (MapMarker) -> Unit) : MapController.InfoViewListener {
    private val view = TextView(context).apply { setPadding(24, 16, 24, 16) }

    override fun createInfoView(item: MapMarker): View? = null

    override fun createContentView(item: MapMarker): View {
        onRequested(item)
        return view
    }

    fun showContent(content: String?) {
        view.text = content
    }
}
