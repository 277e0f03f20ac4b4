/*
 * Loads one ride series by id and turns it into the state that BookingSeriesDetailScreen renders.
 * init fetches the series once; success maps the rides through loaded into LoadedViewState, and
 * any other result becomes Error with no retry. onRideSeriesCancelled moves the state to Closed.
 * The companion's formatter and stateText supply each card's time and state name.
 */
package feature.ixvilin.seriesdetail

import androidx.annotation.DrawableRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.R
import app.component.AppComponent
import app.service.ApiResult
import app.service.ApiService
import app.text.UiText
import com.dormeria.lib.api.models.ApiRideResponse
import com.dormeria.lib.api.models.ApiRideResponse.State
import icons.IconResources
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Only LoadedViewState carries data; the screen draws nothing for Loading, Error or Closed.
 */
sealed class BookingSeriesDetailViewState {
    data object Loading : BookingSeriesDetailViewState()
    data object Error : BookingSeriesDetailViewState()
    data object Closed : BookingSeriesDetailViewState()
    data class LoadedViewState(
        val title: UiText,
        val subtitle: UiText,
        val rides: List<SeriesRide>,
        val showsSnackbar: Boolean,
        val actionEnabled: Boolean,
    ) : BookingSeriesDetailViewState()
}

/**
 * A null rideId makes the card do nothing on tap, unless the series-wide snackbar applies.
 */
data class SeriesRide(val rideId: String?, val title: UiText, val subtitle: UiText, @DrawableRes val imageRes: Int, val enabled: Boolean)

sealed class BookingSeriesDetailAction {
    data object CloseAction : BookingSeriesDetailAction()
    data object CancelSeriesAction : BookingSeriesDetailAction()
    data class OpenRideAction(val rideId: String) : BookingSeriesDetailAction()
}

/** One ride series as the server holds it: its route and a card per ride. */
class BookingSeriesDetailViewModel(private val seriesId: String, private val api: ApiService) : ViewModel() {
    private val state = MutableStateFlow<BookingSeriesDetailViewState>(BookingSeriesDetailViewState.Loading)
    val viewState: StateFlow<BookingSeriesDetailViewState> = state

    init {
        viewModelScope.launch {
            val result = api.fetchRideSeries(seriesId)
            state.value = if (result is ApiResult.Success) loaded(result.data.rides) else BookingSeriesDetailViewState.Error
        }
    }

    fun onRideSeriesCancelled() {
        state.value = BookingSeriesDetailViewState.Closed
    }

    /**
     * Example: rides BOOKED, CANCELLED, COMPLETED give the count 3 as subtitle, icons ride, close
     * and destination, only the cancelled card disabled, and showsSnackbar false; it turns true
     * only when every ride is cancelled, and also for an empty list, where the title's names are
     * empty too.
     */
    private fun loaded(rides: List<ApiRideResponse>): BookingSeriesDetailViewState {
        val first = rides.firstOrNull()
        // The title's route comes from the first ride alone; each card's title is its pickup time,
        // or the origin's when pickup is null, formatted by WHEN, and a null time leaves it empty.
        return BookingSeriesDetailViewState.LoadedViewState(
            title = UiText.of(R.string.rides_from_to, first?.origin?.name.orEmpty(), first?.destination?.name.orEmpty()),
            subtitle = UiText.fromPlurals(R.plurals.rides_count, rides.size, rides.size),
            rides = rides.map { ride ->
                SeriesRide(
                    rideId = ride.id,
                    title = UiText.of((ride.pickup ?: ride.origin).time?.let(WHEN::format).orEmpty()),
                    subtitle = UiText.of(stateText(ride.state)),
                    imageRes = when (ride.state) {
                        // Any state other than cancelled or completed, such as BOOKED, gets the
                        // plain ride icon.
                        State.CANCELLED -> IconResources.close
                        State.COMPLETED -> IconResources.destination
                        else -> IconResources.ride
                    },
                    enabled = ride.state != State.CANCELLED,
                )
            },
            showsSnackbar = rides.all { it.state == State.CANCELLED },
            actionEnabled = true,
        )
    }

    companion object {
        /**
         * The system zone is read once, when the companion is first loaded, so a later device zone
         * change does not affect the times shown.
         */
        private val WHEN = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT).withZone(ZoneId.systemDefault())

        /** The name of a ride's state. */
        fun stateText(state: State) = when (state) {
            // This when is exhaustive over State, so a new State constant stops compilation here
            // until it gets a string.
            State.OFFERED -> R.string.ride_state_offered
            State.BOOKED -> R.string.ride_state_booked
            State.APPROACHING -> R.string.ride_state_approaching
            State.ARRIVED -> R.string.ride_state_arrived
            State.PICKED_UP -> R.string.ride_state_picked_up
            State.COMPLETED -> R.string.ride_state_completed
            State.CANCELLED -> R.string.ride_state_cancelled
        }
    }
}

/**
 * Each create builds a new view model for seriesId with AppComponent.instance.remoteClient as its
 * ApiService.
 */
class BookingSeriesDetailViewModelFactory(private val seriesId: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        BookingSeriesDetailViewModel(seriesId, AppComponent.instance.remoteClient) as T
}
