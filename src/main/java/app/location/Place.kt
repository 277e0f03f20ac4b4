package app.location

import geo.GeoLocation
import java.io.Serializable

/** A named point that a ride can start or end at. */
data class Place(val name: String, val location: GeoLocation) : Serializable
