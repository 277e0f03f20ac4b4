/*
 * Room row for the sylaVo table: one option of a passenger, linked by passenger_id, holding an
 * option id and a nullable text value beside an integer type code.
 */
package com.dormeria.feature.ride.creation.actions.util

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "sylaVo"
)
internal data class PassengerOptionEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    @ColumnInfo("passenger_id")
    val passengerId: Int = 0,
    @ColumnInfo("option_id")
    val optionId: String,
    @Embedded(prefix = "passenger_option_")
    val optionValue: PassengerOptionValue
) {
    data class PassengerOptionValue(
        @ColumnInfo("value_type")
        val type: Int,
        @ColumnInfo("value")
        val value: String?
    ) {
        /**
         * Codes meant for value_type; that column is a plain Int, so nothing here forces a stored
         * code to be one of these.
         */
        enum class PassengerOptionValueType(val value: Int) {

            Integer(0),
            String(1),
            Boolean(2)
        }
    }
}
