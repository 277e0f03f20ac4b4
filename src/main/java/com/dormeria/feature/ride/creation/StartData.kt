package com.dormeria.feature.ride.creation

import app.location.Place
import booking.RideTime
import java.io.Serializable

/** What a ride creation screen starts from: given places (and a time), or a ride and one of its offers. */
data class StartData(
    val startLocationId: String? = null,
    val startPlace: Place? = null,
    val destination: Place? = null,
    val destinationPlace: Place? = null,
    val rideId: String? = null,
    val solutionId: String? = null,
    val rideTime: RideTime? = null,
) : Serializable
