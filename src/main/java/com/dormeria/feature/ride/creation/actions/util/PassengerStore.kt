/*
 * Contract for storing one passenger and its options; the default combined save writes the
 * passenger row first, then the option rows, with no transaction of its own.
 */
package com.dormeria.feature.ride.creation.actions.util

import passenger.PassengerWithOptions

internal interface PassengerStore {

    suspend fun loadPassenger(): PassengerWithOptions?

    suspend fun insertPassenger(passenger: PassengerEntity)

    suspend fun insertPassengers(passengers: List<PassengerOptionEntity>)

    suspend fun savePassengerWithOptions(passenger: PassengerEntity, passengers: List<PassengerOptionEntity>) {
        insertPassenger(passenger)
        insertPassengers(passengers)
    }
}
