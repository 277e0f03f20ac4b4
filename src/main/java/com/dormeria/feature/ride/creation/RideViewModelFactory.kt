/*
 * A factory that builds a RideViewModel from the StartData it was given.
 */
package com.dormeria.feature.ride.creation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ride.creation.viewmodel.RideViewModel

class RideViewModelFactory(private val startData: StartData) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored, so asking for any other class makes the unchecked cast fail at the
     * caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RideViewModel(startData) as T
}
