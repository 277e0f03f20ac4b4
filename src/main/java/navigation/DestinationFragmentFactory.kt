/*
 * Maps each navigation Destination to the Fragment that shows it. createFragment wraps
 * buildFragment so that any failure is logged at error level together with the destination, then
 * rethrown unchanged. buildFragment is a when expression with no else branch, so the compiler
 * requires every Destination case to be covered, and a new subtype needs a branch here. Singleton
 * destinations are matched by equality, while data-carrying ones are matched with is and pass
 * their fields to that screen's factory. One branch also sends an analytics event while building,
 * and a final group of destinations all get an empty fragment.
 */
package navigation

import account.ManageAccountFragments
import androidx.fragment.app.Fragment
import app.fragment.createFragment as createGenericFragment
import app.model.RideRef
import app.edit.phonenumber.EditPhoneNumberFragments
import app.onboarding.OnboardingFragment
import app.permission.rationale.PermissionRationaleFragment
import app.logging.LogLevel
import app.creditcards.CreditCardListFragment
import app.cancellation.RideCancellationFragment
import app.ticket.model.FragmentTicket
import analytics.track
import app.logging.Logger
import app.ticket.tickeos.TicketFragment
import app.vouchers.ui.ContentFragments
import calrivik.newFragment
import contact.ContactDetailsFragment
import app.paypal.ui.AddPaypalPaymentFragment
import app.ride.di.createCreditsFragment
import app.sepa.list.SepaListFragment
import destination.Arrival
import destination.Bank
import destination.Booking
import destination.CancellationNote
import destination.NavigateToSeriesAction
import destination.BookingSeries
import destination.ConfirmPayment
import destination.Consent
import destination.Contact
import destination.Content
import destination.CreditCards
import destination.Credits
import destination.Destination
import destination.DestinationFactory
import destination.Discount
import destination.Empty
import destination.Generic
import destination.Home
import destination.Hop
import destination.Legal
import destination.ManageLogPay
import destination.Messages
import destination.Onboarding
import destination.OnboardingEntry
import destination.Page
import destination.Payment
import destination.Paypal
import destination.PaypalFlow
import destination.Personal
import destination.PhoneVerification
import destination.PersonalDiscountDialog
import destination.Profile
import destination.Receipt
import destination.ReceiptOther
import destination.Review
import app.map.ui.createRideCreationFragment
import app.map.ui.createRideCreationFragmentForSolution
import app.search.ui.createSearchFragment
import destination.RideCreation
import destination.RideDetails
import destination.RideStatus
import destination.Screen
import destination.Search
import destination.SepaList
import destination.Settings
import destination.Solution
import destination.Ticket
import destination.TicketActionDestination
import destination.TicketInfoDestination
import destination.BookingRequestEvent
import app.booking.BookingRequestFragment
import destination.TicketShop
import destination.Voucher
import empty.EmptyFragments
import feature.ixvilin.seriesdetail.BookingSeriesDetailFragment
import feature.personal.discounts.newInstance as newPersonalDiscountFragment
import ixvilin.list.BookingListFragment
import legal.LegalFragments
import login.phonenumber.PhoneNumberFragment
import ride.update.notification.RideUpdatesFragment
import selvatec.account.ui.createFragment as createSelvaTecFragment
import marketing.MarketingFragmentFactory
import marketing.settings.ui.MarketingSettingsFragment
import messagecenter.ui.MessageCenterFragment
import payment.PaymentFragment
import paypal.PayPalListFragment
import promos.personaldiscount.PersonalDiscountPromoFragment
import ride.details.RideDetailsFragmentFactory
import ridestatus.RideStatusFragment
import verification.PhoneVerificationFragment

/**
 * Holds no state, so a single instance can serve every call.
 */
class DestinationFragmentFactory : DestinationFactory {
	/**
	 * Callers get the same exception buildFragment threw, so whatever handles a failed navigation
	 * upstream still sees its real cause.
	 */
	override fun createFragment(destination: Destination): Fragment {
		return try {
			buildFragment(destination)
		} catch (throwable: Throwable) {
			// The message string is only built when error logging is enabled.
			if (Logger.isLoggable(LogLevel.ERROR)) {
				Logger.error(this, "Failed to create fragment from destination $destination", throwable)
			}
			// Catching Throwable means Errors are logged too, but nothing is swallowed: the same
			// object is rethrown with its original type and stack trace.
			throw throwable
		}
	}

	/**
	 * Each branch only picks a factory and passes the destination's fields. It is separate from
	 * createFragment so that the logging wrapper covers every branch in one place.
	 */
	private fun buildFragment(destination: Destination): Fragment {
		// The first matching branch wins. Messages and Messages.MessageDetail are told apart this
		// way: the object opens the message center, and a detail passes its id to the marketing
		// factory.
		return when (destination) {
			// Home uses the same ride-creation factory as RideCreation but passes null for the
			// first four arguments instead of a destination's fields.
			Home -> createRideCreationFragment(null, null, null, null)
			OnboardingEntry -> OnboardingFragment.createFragment()
			Onboarding -> PermissionRationaleFragment.create()
			// The booking list always opens with RideRef.ACTIVE here.
			Booking -> BookingListFragment.create(RideRef.ACTIVE)
			Legal -> LegalFragments.create()
			Profile -> ManageAccountFragments.create()
			Personal -> PhoneNumberFragment.create()
			is Discount -> PersonalDiscountPromoFragment().apply { promoCode = destination.id }
			Messages -> MessageCenterFragment()
			is Messages.MessageDetail -> MarketingFragmentFactory().createFragment(destination.id)
			Contact -> ContactDetailsFragment()
			is RideCreation -> createRideCreationFragment(destination.startLocationId, destination.startPlace, destination.destination, destination.destinationPlace, destination.rideTime)
			is Solution -> createRideCreationFragmentForSolution(destination.rideId, destination.solutionId)
			is RideStatus -> RideStatusFragment.newInstance(destination.rideId, destination.fromBookingList)
			is BookingSeries -> BookingSeriesDetailFragment.newInstance(destination.id)
			is Generic -> createGenericFragment(destination.id)
			is Search -> createSearchFragment(destination.lounge, destination.locationName)
			is Ticket -> TicketFragment.createFragment(destination.id)
			// A ticket of a ride's status opens its page in the ticket screen.
			is TicketInfoDestination -> TicketFragment.createFragment(FragmentTicket.Loaded(destination.source))
			is TicketActionDestination -> TicketFragment.createFragment(FragmentTicket.Loaded(destination.action))
			is BookingRequestEvent -> BookingRequestFragment.create(destination)
			Payment -> PaymentFragment.create()
			is RideDetails -> RideDetailsFragmentFactory.newInstance(destination.id)
			// Credits, PersonalDiscountDialog and the payment-method destinations below carry no
			// fields, so their factories take no arguments.
			Credits -> createCreditsFragment()
			PersonalDiscountDialog -> newPersonalDiscountFragment()
			CreditCards -> CreditCardListFragment.create()
			SepaList -> SepaListFragment.newInstance()
			// PaypalFlow builds the fragment for adding a PayPal payment, while Paypal builds the
			// PayPal list.
			PaypalFlow -> AddPaypalPaymentFragment()
			Paypal -> PayPalListFragment()
			is ManageLogPay -> createSelvaTecFragment(destination.accountAction)
			Screen -> EditPhoneNumberFragments.createFragment()
			// Settings.Marketing and Settings.Updates are separate objects and never match the
			// Settings branch below.
			Settings.Marketing -> MarketingSettingsFragment()
			Settings.Updates -> RideUpdatesFragment()
			// The remaining specific branches all match data-carrying subtypes. The final group
			// maps many destinations to one empty fragment, which keeps the when exhaustive
			// without an else.
			Content -> ContentFragments.createFragment()
			is TicketShop -> newFragment(destination.value)
			is NavigateToSeriesAction -> RideCancellationFragment.newInstance(destination.type)
			// The note on a cancelled ride is a page; it opens with who cancelled the ride.
			is CancellationNote -> createGenericFragment(FragmentTicket.Loaded(destination.url.orEmpty())).also { destination.event?.let(::track) }
			is PhoneVerification -> PhoneVerificationFragment.newInstance(destination.phoneNumber, destination.reason)
			// Destinations that nothing in the program shows a screen for.
			Hop, Bank, Consent, Voucher, Review, ConfirmPayment, Page, Empty, Settings,
			is Destination.Item, is Arrival, is Receipt, is ReceiptOther -> EmptyFragments.create()
		}
	}
}
