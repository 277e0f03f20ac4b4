package navigation

import account.ManageAccountFragments
import androidx.fragment.app.Fragment
import app.creditcards.CreditCardListFragment
import app.edit.phonenumber.ScreenFragments
import app.fragment.createFragment as createGenericFragment
import app.logging.LogLevel
import app.logging.Logger
import app.map.ui.RideCreationFactory
import app.onboarding.OnboardingFragment
import app.paypal.ui.PaypalFragment
import app.permission.rationale.PermissionRationaleFragment
import app.ride.di.CreditsDialogs
import app.search.ui.SearchFragmentFactory
import app.sepa.list.SepaListFragment
import app.vouchers.ui.ContentFragments
import arrival.ArrivalFragments
import bank.BankFragments
import booking.BookingFragments
import confirm.ConfirmFragments
import consent.ConsentFragments
import contact.MarketingSettingsContent
import dashboard.DashboardFragments
import destination.Arrival
import destination.Bank
import destination.Booking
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
import destination.PersonalDiscountDialog
import destination.Profile
import destination.Receipt
import destination.ReceiptOther
import destination.Review
import destination.RideCreation
import destination.RideDetails
import destination.RideStatus
import destination.Screen
import destination.Search
import destination.SepaList
import destination.Settings
import destination.Solution
import destination.Ticket
import destination.TicketShop
import destination.Voucher
import empty.EmptyFragments
import feature.ixvilin.seriesdetail.BookingSeriesDetailFragment
import feature.personal.discounts.PersonalDiscountDialogs
import hop.HopFragments
import item.ItemFragments
import legal.LegalFragments
import login.phonenumber.PhoneNumberFragment
import selvatec.account.ui.createFragment as createSelvaTecFragment
import marketing.settings.ui.MarketingSettingsFragments
import messagecenter.ui.MessageCenterFragments
import messagedetail.MessageDetailFragments
import page.PageFragments
import payment.PaymentFragments
import paypalflow.PaypalFlowFragments
import promos.personaldiscount.PersonalDiscountFragments
import receipt.ReceiptFragments
import review.ReviewFragments
import ride.details.RideDetailsFragmentFactory
import ride.update.notification.RideUpdateFragments
import ridestatus.RideStatusFragment
import settings.SettingsFragments
import ticket.TicketFragments
import calrivik.CalriVikDialogs
import voucher.VoucherFragments

/**
 * Maps every Destination to the Fragment that displays it.
 */
class DestinationFragmentFactory : DestinationFactory {
	override fun createFragment(destination: Destination): Fragment {
		// Failures are logged with the destination and then rethrown unchanged, so callers still
		// see the original throwable.
		return try {
			buildFragment(destination)
		} catch (throwable: Throwable) {
			if (Logger.isLoggable(LogLevel.ERROR)) {
				Logger.error(this, "Failed to create fragment from destination $destination", throwable)
			}
			throw throwable
		}
	}

	private fun buildFragment(destination: Destination): Fragment {
		// There is no else branch, so this expression compiles only while every Destination case
		// is covered. A new destination fails to build until it gets a branch here.
		return when (destination) {
			// Object destinations match by equality. Destinations that carry data match by type
			// with `is` and pass their fields on.
			Home -> DashboardFragments.create()
			OnboardingEntry -> OnboardingFragment.create()
			// Onboarding and OnboardingEntry are different destinations: this one opens the
			// permission rationale screen.
			Onboarding -> PermissionRationaleFragment.create()
			Hop -> HopFragments.create()
			Booking -> BookingFragments.create()
			Legal -> LegalFragments.create()
			Bank -> BankFragments.create()
			Profile -> ManageAccountFragments.create()
			Personal -> PhoneNumberFragment.create()
			is Discount -> PersonalDiscountFragments.create(destination.id)
			Messages -> MessageCenterFragments.create()
			is Messages.MessageDetail -> MessageDetailFragments.create(destination.id)
			Voucher -> VoucherFragments.create()
			Contact -> MarketingSettingsContent.create()
			Consent -> ConsentFragments.create()
			is Destination.Item -> ItemFragments.create(destination.id)
			is RideCreation -> RideCreationFactory.createRideCreationFragment(destination.returnDestination, destination.bookingViewType, destination.lineRequestEvent, destination.lineId)
			is Solution -> RideCreationFactory.createRideCreationFragmentForSolution(destination.originAddress, destination.tripId)
			is RideStatus -> RideStatusFragment.create(destination.rideId, destination.seriesId)
			is BookingSeries -> BookingSeriesDetailFragment.create(destination.id)
			is Generic -> createGenericFragment(destination.id)
			is Search -> {
				SearchFragmentFactory.create(destination.origin, destination.requiresConfirmation)
			}
			is Arrival -> ArrivalFragments.create(destination.bookingId, destination.isOnReturnTrip, destination.isRental, destination.bookingActiveEvent)
			is Ticket -> TicketFragments.create(destination.id)
			is Payment -> PaymentFragments.create(destination.id)
			is RideDetails -> RideDetailsFragmentFactory.newInstance(destination.id)
			Review -> ReviewFragments.create()
			Credits -> CreditsDialogs.createCreditsFragment()
			PersonalDiscountDialog -> PersonalDiscountDialogs.newInstance()
			CreditCards -> CreditCardListFragment.create()
			ConfirmPayment -> ConfirmFragments.create()
			is Receipt -> ReceiptFragments.create(destination.id)
			SepaList -> SepaListFragment.create()
			Page -> PageFragments.create()
			is ReceiptOther -> ReceiptFragments.createOther(destination.order)
			PaypalFlow -> PaypalFlowFragments.create()
			Paypal -> PaypalFragment.create()
			is ManageLogPay -> createSelvaTecFragment(destination.accountAction)
			Empty -> EmptyFragments.create()
			Screen -> ScreenFragments.create()
			Settings -> SettingsFragments.create()
			// Settings.Marketing and Settings.Updates are separate objects and never match the
			// Settings branch above.
			Settings.Marketing -> MarketingSettingsFragments.create()
			Settings.Updates -> RideUpdateFragments.create()
			Content -> ContentFragments.create()
			is TicketShop -> CalriVikDialogs.newFragment(destination.value)
		}
	}
}
