package app.payment

import androidx.fragment.app.Fragment
import app.text.UiText
import com.dormeria.lib.api.models.ApiPaymentMethodResponse

/** Books an offer of a ride, paying with the given method if any. */
interface PurchaseBookingContract {
    /** Null when booked, else why not. */
    suspend fun book(fragment: Fragment, rideId: String, choiceId: String, amountOfSeats: Int, paymentMethod: ApiPaymentMethodResponse?): UiText?

    companion object {
        lateinit var instance: PurchaseBookingContract
    }
}
