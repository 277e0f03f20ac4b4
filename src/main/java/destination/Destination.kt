/*
 * Names the screens the navigator can be asked to show as one Serializable sealed hierarchy, so a
 * target can be passed around and serialized as a single value. Screens without input are data
 * objects; screens that need input are data classes whose properties carry it, such as a ride id
 * or a place. A DestinationFactory turns any of these values into a Fragment, and
 * RideDialogDestination builds the cancel-one-ride step.
 */
package destination

import androidx.fragment.app.Fragment
import app.location.LocationType
import app.location.Place
import app.ticket.model.FragmentTicket
import java.io.Serializable
import ui.navigation.destination.PaymentRedirection

/** A place in the app that the navigator can show; navigation/DestinationFragmentFactory makes its screen. */
sealed class Destination : Serializable {
    /**
     * Declared inside the sealed class, so it is written Destination.Item, unlike the top-level
     * subclasses below.
     */
    data class Item(val id: String) : Destination()
}

/**
 * A data object is a single instance whose generated toString is its own name.
 */
data object Home : Destination()
data object OnboardingEntry : Destination()
data object Onboarding : Destination()
data object Hop : Destination()
data object Booking : Destination()
data object Legal : Destination()
data object Bank : Destination()
data object Profile : Destination()
data object Personal : Destination()
data object Voucher : Destination()
data object Contact : Destination()
data object Consent : Destination()
data object Review : Destination()
data object Credits : Destination()
data object PersonalDiscountDialog : Destination()
data object CreditCards : Destination()
data object ConfirmPayment : Destination()
data object SepaList : Destination()
data object Page : Destination()
data object PaypalFlow : Destination()
data object Paypal : Destination()
data object Empty : Destination()
data object Screen : Destination()
data object Content : Destination()
data object Payment : Destination()

/**
 * MessageDetail and the Settings entries below are nested only by name: they extend Destination
 * directly, not their enclosing object, so a check for Messages does not match a MessageDetail.
 */
data object Messages : Destination() {
    data class MessageDetail(val id: String) : Destination()
}

data object Settings : Destination() {
    data object Marketing : Destination()
    data object Updates : Destination()
}

data class Discount(val id: String = "") : Destination()
/**
 * Every property defaults to null, so RideCreation() with no arguments is a valid destination; two
 * instances are equal only when all five properties are.
 */
data class RideCreation(
    val startLocationId: String? = null,
    val startPlace: Place? = null,
    val destination: Place? = null,
    val destinationPlace: Place? = null,
    val rideTime: booking.RideTime? = null,
) : Destination()
data class Solution(val rideId: String, val solutionId: String) : Destination()
data class RideStatus(val rideId: String, val fromBookingList: Boolean = false) : Destination()
data class BookingSeries(val id: String) : Destination()
/**
 * Generic and Ticket carry the same FragmentTicket type but are distinct classes, so the same id
 * in each still gives unequal destinations.
 */
data class Generic(val id: FragmentTicket) : Destination()
data class Ticket(val id: FragmentTicket) : Destination()
data class TicketInfoDestination(val source: String, val title: String, val rideId: String, val showDetails: Boolean) : Destination()
data class TicketActionDestination(val action: String) : Destination()
data class BookingRequestEvent(val roamingConsentMessage: String?, val rideTypeId: String, val rideTypeTosShown: Boolean, val rideTypeText: String) : Destination()
data class Search(val lounge: LocationType, val locationName: String?) : Destination()
data class Arrival(val bookingId: String, val isOnReturnTrip: Boolean, val isRental: Boolean, val bookingActiveEvent: String?) : Destination()
data class RideDetails(val id: String) : Destination()
data class Receipt(val id: String) : Destination()
data class ReceiptOther(val order: String) : Destination()
data class ManageLogPay(val accountAction: PaymentRedirection) : Destination()
data class TicketShop(val value: String?) : Destination()
/**
 * Java serialization of a destination also serializes its non-null properties, so each such
 * property type, like RideSeriesType here, must be Serializable at run time.
 */
data class NavigateToSeriesAction(val type: RideSeriesType) : Destination()
data class CancellationNote(val noteId: String, val url: String?, val event: app.analytics.RawAnalyticsEvent?) : Destination()
data class PhoneVerification(val phoneNumber: String, val reason: verification.PhoneVerificationDirections.Reason) : Destination()

/** A ride or a ride series, as the step that cancels it takes it. */
data class RideSeriesType(val id: String, val type: Type) : Serializable {
    // RideDialogDestination below always picks RIDE.
    enum class Type { RIDE, RIDE_SERIES }
}

/** The step that cancels one ride. */
fun RideDialogDestination(rideId: String) = NavigateToSeriesAction(RideSeriesType(rideId, RideSeriesType.Type.RIDE))

/** Makes the screen for a destination. */
interface DestinationFactory {
    // Takes any Destination value and returns the screen for it; which Fragment fits each
    // destination is left to the implementation.
    fun createFragment(destination: Destination): Fragment
}
