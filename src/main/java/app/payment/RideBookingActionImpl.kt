package app.payment

import androidx.fragment.app.Fragment
import app.paymentmethod.PaymentMethod
import app.service.ApiService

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
    ): Dc.u_2<PurchaseResult> {
        // Without a payment method, purchaseAction is skipped and the ride is booked with a null
        // token.
        return if (paymentMethod != null) {
            // The token from purchaseAction goes to searchRides unchanged.
            purchaseAction.purchase(hostFragment, paymentMethod) { token ->
                vd.o_2.b(nd.a0_2.d()) {
                    performPurchase(iokiService.searchRides(rideId, passengerSelections, seatPreference, eseatBookingId, token))
                }
            }
        } else {
            vd.o_2.b(nd.a0_2.d()) {
                performPurchase(iokiService.searchRides(rideId, passengerSelections, seatPreference, eseatBookingId, null))
            }
        }
    }
}
