package app.location

import geo.GeoLocation
import java.io.Serializable

object LocationData {
    /** A point a ride can start or end at; [stationId] when it is a station. */
    data class Location(val latitude: Double, val longitude: Double, val stationId: String? = null) : Serializable {
        val geo get() = GeoLocation(latitude, longitude)
    }
}
