/*
 * Station with display texts and a location; implements java.io.Serializable.
 */
package app.places

import app.location.LocationData.Location
import java.io.Serializable

data class Station(
    val title: String,
    val subtitle: String,
    val location: Location,
) : Serializable
