/*
 * Holds the drawable id of the active passengers toggle icon.
 */
package app.icons

import com.dormeria.feature.ride.creation.R

object ToggleIcons {
    const val passengersActive = R.drawable.ic_passengers_active
}
