/*
 * Marker types, the tag MapMarkers attaches to each marker, and the icon data used to restyle one.
 */
package markers

import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.LatLng

enum class MarkerType { PICKUP, DROPOFF, ORIGIN, DESTINATION, MY_LOCATION, AUTONOMOUS_VEHICLE, DRIVER_VEHICLE }

/** The tag of a ride-status marker. */
data class MarkerInfo(val type: MarkerType)

data class MarkerData(val location: LatLng, @DrawableRes val iconRes: Int)
