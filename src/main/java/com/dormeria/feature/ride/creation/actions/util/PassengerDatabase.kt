/*
 * Declares a version 2 Room database over passenger and option entities, exposing a
 * PassengerStore; the instance stays lateinit until it is set.
 */
package com.dormeria.feature.ride.creation.actions.util

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [PassengerEntity::class, PassengerOptionEntity::class],
    version = 2
)
internal abstract class PassengerDatabase : RoomDatabase() {
    abstract fun passengerDao(): PassengerStore

    companion object {
        lateinit var instance: PassengerDatabase
    }
}
