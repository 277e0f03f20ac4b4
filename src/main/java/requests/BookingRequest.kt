package requests

import com.dormeria.lib.api.models.ApiProduct
import com.dormeria.lib.api.models.ApiStop

/** A new booking to start from a booked ride: ride creation opens with these stops. */
data class BookingRequest(val pickup: ApiStop, val dropoff: ApiStop, val product: ApiProduct)
