/*
 * Watches the user's active rides by polling every interval milliseconds, 30 s by default, and
 * turns each state change into a RideUpdate with a matching text. handleRideUpdate then shows an
 * update as a snackbar. The flow is cold and its loop never ends by itself, so it runs while
 * collected and stops when the collecting coroutine is cancelled. Known states live in the view
 * model, so they carry over from one collection of the flow to the next.
 */
package rideupdates

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.R
import app.navigation.AppNavigationConfig
import app.service.ApiResult
import app.service.ApiService
import app.text.UiText
import com.dormeria.lib.api.models.ApiRideResponse
import com.dormeria.ui.screens.main.MainActivity
import com.google.android.material.snackbar.Snackbar
import destination.RideStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import snackbar.showSnackbar

/** A change of one of the user's active rides. */
data class RideUpdate(val rideId: String, val text: UiText)

/** Polls the active rides and hands on each change of a ride's state after the first look. */
class RideUpdatesViewModel(private val api: ApiService, private val interval: Long = 30_000) : ViewModel() {
    /**
     * Last state seen for each ride id. Rides that leave the active list stay here, so a ride that
     * comes back is compared with its old state.
     */
    private val known = mutableMapOf<String, ApiRideResponse.State>()

    fun rideUpdates(): Flow<RideUpdate> = flow {
        while (true) {
            (api.fetchActiveRides() as? ApiResult.Success)?.data?.forEach { ride ->
                val before = known.put(ride.id, ride.state)
                // put returns the previous state, which is null for a ride seen for the first
                // time, so nothing is emitted then. Example: BOOKED followed by APPROACHING emits
                // the approaching text, while APPROACHING twice emits nothing.
                if (before != null && before != ride.state) emit(RideUpdate(ride.id, textOf(ride.state)))
            }
            // A failed fetch is skipped without notice and tried again after the same wait.
            delay(interval)
        }
    }

    /**
     * States without their own text, such as OFFERED or BOOKED, get the generic changed text.
     */
    private fun textOf(state: ApiRideResponse.State) = when (state) {
        ApiRideResponse.State.APPROACHING -> UiText.fromResource(R.string.ride_update_approaching)
        ApiRideResponse.State.ARRIVED -> UiText.fromResource(R.string.ride_update_arrived)
        ApiRideResponse.State.PICKED_UP -> UiText.fromResource(R.string.ride_update_picked_up)
        ApiRideResponse.State.COMPLETED -> UiText.fromResource(R.string.ride_update_completed)
        ApiRideResponse.State.CANCELLED -> UiText.fromResource(R.string.ride_update_cancelled)
        else -> UiText.fromResource(R.string.ride_update_changed)
    }
}

/**
 * Uses the default 30 s interval and the shared ApiService, whatever class is requested.
 */
object RideUpdatesViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RideUpdatesViewModel(AppNavigationConfig.instance.apiService) as T
}

/** Shows the change as a snackbar whose action opens the ride's status. */
suspend fun handleRideUpdate(activity: MainActivity, update: RideUpdate) {
    activity.showSnackbar(update.text, Snackbar.LENGTH_LONG, UiText.fromResource(R.string.ride_update_action))
        .setAction(activity.getString(R.string.ride_update_action)) {
            activity.navigator().navigate(RideStatus(update.rideId))
        }
        .show()
}
