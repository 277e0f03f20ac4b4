/*
 * Collects ride updates only while the activity is at least started and passes each one to
 * RideFlowCollector. collectLatest cancels an unfinished handler when a newer update arrives.
 */
package com.dormeria.ui.screens.main

import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import rideupdates.RideUpdatesViewModel

internal class FlowCollectionTask(
    private val viewModel: RideUpdatesViewModel,
    private val activity: MainActivity
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val rideUpdates = viewModel.rideUpdates()
            .flowWithLifecycle(activity.lifecycle)
        val collector = RideFlowCollector(
            activity = activity
        )
        rideUpdates.collectLatest { collector(it) }
    }
}
