package app.payment

import androidx.fragment.app.Fragment
import app.error.ApiErrorResponse
import app.paymentmodel.PaymentMethod
import result.Result

/** Books an offer of a ride, paying with the given method if any. */
interface PurchaseBookingContract {
    suspend fun purchase(fragment: Fragment, rideId: String, choiceId: String, amountOfSeats: Int, paymentMethod: PaymentMethod?): Result<Unit, ApiErrorResponse>

    companion object {
        lateinit var instance: PurchaseBookingContract
    }
}
