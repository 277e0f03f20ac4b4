/*
 * Hands each ride update, together with the activity, to handleRideUpdate and suspends until it
 * returns.
 */
package com.dormeria.ui.screens.main

import rideupdates.RideUpdate
import rideupdates.handleRideUpdate

internal class RideFlowCollector(private val activity: MainActivity) {
    suspend operator fun invoke(ride: RideUpdate) {
        handleRideUpdate(activity, ride)
    }
}
