package booking

import java.io.Serializable
import java.time.Instant

/** When a new ride is to go; [label] is the time as the booked ride showed it. */
sealed class RideTime : Serializable {
    data class Scheduled(val time: Instant, val label: String?) : RideTime()
}
