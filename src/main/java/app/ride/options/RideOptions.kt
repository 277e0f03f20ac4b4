package app.ride.options

/** How long the book button is held: nothing to book yet, or the three durations in seconds. */
sealed class RideOptions {
    data object EmptyRideOptions : RideOptions()
    data class Timed(val first: Int, val second: Int, val third: Int) : RideOptions()
}
