package requests

import com.dormeria.lib.api.models.ApiProduct
import com.dormeria.lib.api.models.ApiStop
import java.time.Instant

/** A new booking to start from a booked ride: ride creation opens with these stops, at [time] if the ride lies ahead. */
data class BookingRequest(val pickup: ApiStop, val dropoff: ApiStop, val product: ApiProduct, val time: Instant? = null, val label: String? = null)
