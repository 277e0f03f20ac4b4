/*
 * Runs the options step of ride creation on top of a RideViewModel. It combines the draft's
 * departure, arrival, timing and passengers into a display state, and its select methods reopen
 * the matching step. Picking passengers publishes the current passengers and the limits on
 * arguments() for a passenger screen, whose result comes back through updatePassengers.
 */
package viewmodel

import app.ride.creation.viewstate.RideOptionsViewState
import app.rideoptions.RideOption
import app.sylavo.PassengerOptionEntity
import app.text.UiText
import com.dormeria.feature.ride.creation.R
import com.dormeria.lib.ride.models.creation.BookingConstraints
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow
import model.Products
import ride.creation.viewmodel.RideViewModel
import ride.creation.viewmodel.RideViewModel.Step
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** Passengers a passenger screen starts with, and the limits it keeps to. */
data class SylaVoArgs(val passengers: List<PassengerOptionEntity>, val constraints: BookingConstraints)

/** The options step: the draft's route, time and passengers, each opening its own step again. */
class PassengerOptionsViewModel internal constructor(private val ride: RideViewModel) {
    /**
     * A PublishSubject does not replay, so only subscribers present when selectPassengers runs
     * receive the arguments.
     */
    private val arguments = PublishSubject.create<SylaVoArgs>()

    /**
     * combineLatest emits only after all five sources have emitted at least once, then again on
     * any change.
     */
    private val state: Flow<RideOptionsViewState> = Observable.combineLatest(ride.departure, ride.arrival, ride.later, ride.time, ride.passengers) { from, to, later, time, passengers ->
        val now = !later.orElse(false)
        RideOptionsViewState.Ready(
            origin = from.map { UiText.of(it.title) }.orElse(UiText.of(R.string.departure_hint)),
            destination = to.map { UiText.of(it.title) }.orElse(UiText.of(R.string.arrival_hint)),
            time = if (now) UiText.of(R.string.ride_now) else UiText.of(time.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT))),
            passengers = passengersText(passengers),
            readyForPickup = now,
            rideOptions = emptyList(),
        )
    }.asFlow()

    fun state() = state

    fun selectOrigin() = ride.open(Step.DEPARTURE)

    fun selectDestination() = ride.open(Step.ARRIVAL)

    fun selectTime() = ride.open(Step.RIDE_TYPE)

    fun selectPassengers() {
        // Both !! reads require Products.current and ride.passengers to already hold a value; a
        // product without passenger types gives an empty list.
        val types = Products.current.value!!.map { it.passengerTypes }.orElse(emptyList())
        arguments.onNext(SylaVoArgs(ride.passengers.value!!, BookingConstraints(MAX_PASSENGERS, types)))
    }

    fun setRideOption(option: RideOption, value: Any) {
        // The value is stored in the ride's option map under the option's id, replacing any
        // earlier value.
        ride.rideOptions[option.id] = value
    }

    fun onContinue() = ride.proceed()

    fun arguments(): Observable<SylaVoArgs> = arguments

    /**
     * Items that are not PassengerOptionEntity are dropped before the passengers are published.
     */
    fun updatePassengers(passengers: List<*>) = ride.passengers.onNext(passengers.filterIsInstance<PassengerOptionEntity>())

    companion object {
        const val MAX_PASSENGERS = 4

        /** Without chosen passengers the user rides alone. */
        fun passengersText(passengers: List<PassengerOptionEntity>): UiText {
            // Raising the count to at least 1 makes an empty list read as one passenger, while
            // three passengers give 3.
            val count = passengers.size.coerceAtLeast(1)
            return UiText.fromPlurals(R.plurals.passenger_count, count, count)
        }
    }
}
