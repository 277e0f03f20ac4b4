package passenger

import com.dormeria.feature.ride.creation.actions.util.PassengerEntity
import com.dormeria.feature.ride.creation.actions.util.PassengerOptionEntity

/** A stored passenger row with its option rows. */
internal data class PassengerWithOptions(val passenger: PassengerEntity, val options: List<PassengerOptionEntity>)
