package geo

import java.io.Serializable

/** A point on the map. */
data class GeoLocation(val latitude: Double, val longitude: Double) : Serializable
