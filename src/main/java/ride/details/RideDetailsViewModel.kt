/*
 * Loads one ride's details when created and exposes them as screen state, with failures sent on a
 * separate error stream. The state starts as Init with loading set. A single fetch through
 * getRideDetailsInfoAction then either moves it to Ready or clears the loading flag and emits the
 * error text.
 */
package ride.details

import androidx.lifecycle.viewModelScope
import app.flow.ErrorFlow
import app.flow.EventChannel
import app.logging.LogLevel
import app.logging.Logger
import app.ride.callback.GetRideDetailsInfoAction
import app.state.createScreenStateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.text.UiText
import result.Result

internal class RideDetailsViewModel(
    private val rideId: String,
    private val getRideDetailsInfoAction: GetRideDetailsInfoAction
): BaseViewModel() {
    /**
     * Starting with Init(loading = true) means the screen counts as loading from construction
     * until the first fetch ends.
     */
    private val mutableState: MutableStateFlow<RideDetailsState> = createScreenStateFlow(
        RideDetailsState.Init(loading = true),
        viewModelScope,
        "RideDetails"
    )

    override val state: StateFlow<RideDetailsState> = mutableState

    private val eventChannel = EventChannel.create<UiText>()
    override val errors: ErrorFlow = eventChannel.asEventFlow()


    private fun loadRideDetails() {
        viewModelScope.launch {
            when(val result = getRideDetailsInfoAction.getRideDetailsInfo(rideId)) {
                is Result.Success -> {
                    val cancelRideButtonVisible = result.data.cancelRideButtonVisible
                    val items = result.data.items
                    // Moving to Ready is allowed only from Init. A Ready state here would mean a
                    // second successful load, and that throws IllegalStateException.
                    mutableState.value = when(state.value) {
                        is RideDetailsState.Init -> {
                            RideDetailsState.Ready(
                                items = items,
                                cancelRideButtonVisible = cancelRideButtonVisible
                            )
                        }
                        is RideDetailsState.Ready -> throw IllegalStateException(
                            "Unexpected state: ${state.value}!"
                        )
                    }
                }
                is Result.Failure -> {
                    if (Logger.isLoggable(LogLevel.WARN)) {
                        Logger.warning("RideDetails", "Cannot load RideDetailsInfo!", null)
                    }
                    // The failure's message goes to errors, which the screen collects and shows as
                    // an indefinite snackbar.
                    eventChannel.emit(result.error.message)

                    // Loading failed, so only the loading flag of the initial state is cleared
                    mutableState.value = when(val previousState = state.value) {
                        is RideDetailsState.Init -> {
                            // The state stays Init with loading false. Since loadRideDetails runs
                            // only from init, a failed load never reaches Ready.
                            previousState.copy(loading = false)
                        }
                        is RideDetailsState.Ready -> throw IllegalStateException("Unexpected state: ${state.value}!")
                    }
                }
            }
        }
    }

    init {
        // Runs exactly once for each view model instance, as soon as it is constructed.
        loadRideDetails()
    }

}
