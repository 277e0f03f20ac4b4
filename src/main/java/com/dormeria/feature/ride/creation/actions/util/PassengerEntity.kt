/*
 * Room row for the passenger table, with an integer key, a type id column and an optional name
 * whose two fields are stored inline as passenger_first_name and passenger_last_name.
 */
package com.dormeria.feature.ride.creation.actions.util

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "passenger"
)
internal data class PassengerEntity(
    @PrimaryKey
    val id: Int = 0,
    @ColumnInfo("passenger_type_id")
    val passengerTypeId: String,
    @Embedded(prefix = "passenger_")
    val name: PassengerName?
) {
    data class PassengerName(
        @ColumnInfo(name = "first_name")
        val firstName: String,
        @ColumnInfo(name = "last_name")
        val lastName: String
    )
}
