package app.map.model

import androidx.annotation.ColorRes
import app.maps.clustering.ClusterItem
import com.google.android.gms.maps.model.LatLng
import geo.BoundingBox
import geo.GeoLocation
import org.json.JSONObject

/** An area of the service, shown as one marker at its centre. */
data class AreaItem(val id: String, val bounds: BoundingBox) : ClusterItem {
    override val position = LatLng((bounds.min.latitude + bounds.max.latitude) / 2, (bounds.min.longitude + bounds.max.longitude) / 2)
}

/** A leg of a ride drawn as a line; walks are [dashed]. */
data class Track(val from: GeoLocation, val to: GeoLocation, val dashed: Boolean, @ColorRes val colorRes: Int)

/** A GeoJSON layer drawn over the map. */
data class TripCard(val layerJson: JSONObject)
