/*
 * Books a ride by sending the ride id, passenger selections, seat preference and e-seat booking id
 * to the API service's searchRides on Dispatchers.IO. The response is passed through
 * performPurchase. With a payment method, the call runs inside the PurchaseAction, which supplies
 * the token.
 */
package app.payment

import androidx.fragment.app.Fragment
import app.paymentmethod.PaymentMethod
import app.service.ApiService
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle

class RideBookingActionImpl(
    private val purchaseAction: PurchaseAction,
    private val iokiService: ApiService
) : RideBookingAction {

    override fun bookRide(
        hostFragment: Fragment,
        paymentMethod: PaymentMethod?,
        rideId: String,
        passengerSelections: List<PassengerOptionEntity>,
        seatPreference: Int,
        eseatBookingId: Int
    ): Single<PurchaseResult> {
        return if (paymentMethod != null) {
            purchaseAction.purchase(hostFragment, paymentMethod) { token ->
                rxSingle(Dispatchers.IO) {
                    // The token is whatever the PurchaseAction passes to this lambda, for example
                    // null for non-PayPal methods in PaypalPurchaseAction.
                    performPurchase(iokiService.searchRides(rideId, passengerSelections, seatPreference, eseatBookingId, token))
                }
            }
        } else {
            // Without a payment method, the call skips PurchaseAction and sends a null token.
            rxSingle(Dispatchers.IO) {
                performPurchase(iokiService.searchRides(rideId, passengerSelections, seatPreference, eseatBookingId, null))
            }
        }
    }
}
