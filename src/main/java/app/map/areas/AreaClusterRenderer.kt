/*
 * Draws each service area as a single destination-icon marker at the area's position, with the
 * area id as the marker's tag. The context, map and clusterer are taken but not used.
 */
package app.map.areas

import android.content.Context
import app.design.R
import app.map.model.AreaItem
import app.maps.MapController
import app.maps.clustering.MarkerClusterer
import app.maps.clustering.render.MarkerClusterRenderer
import app.maps.model.MarkerIcon
import app.maps.model.MarkerStyle

/** Service areas as markers at their centres. */
class AreaClusterRenderer(
    @Suppress("UNUSED_PARAMETER") context: Context,
    @Suppress("UNUSED_PARAMETER") map: MapController,
    @Suppress("UNUSED_PARAMETER") clusterer: MarkerClusterer<AreaItem>,
) : MarkerClusterRenderer<AreaItem>() {
    override fun itemStyle(item: AreaItem) = MarkerStyle(item.position, MarkerIcon(R.drawable.ic_marker_destination), tag = item.id)
}
