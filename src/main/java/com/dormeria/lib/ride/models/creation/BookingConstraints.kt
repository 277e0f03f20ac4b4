package com.dormeria.lib.ride.models.creation

import java.io.Serializable

/** How many passengers a ride takes, and of which types. */
data class BookingConstraints(val maxPassengers: Int, val passengerTypes: List<String>) : Serializable
