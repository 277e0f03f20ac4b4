/*
 * Declares the ride creation flow's events in alphabetical order, nearly all prefixed: matching
 * sets of ten for the arrival and departure search, then booking, map, offer and reminder events,
 * two holders that expose an anonymous event as an AnalyticsEvent val, and the cancellation pairs.
 * The cancellation events exist twice under the same string: the prefixed ones go out as "A_" plus
 * the name, the raw ones unchanged and also Serializable.
 */
package app.analytics

/** Events of the ride creation screen, its sheets, the search and the passengers screen. */

object ArrivalFavouriteSelected : PrefixedAnalyticsEvent("arrival_favourite_selected")
/**
 * Each arrival event is mirrored by a departure event of the same form further down.
 */
object ArrivalHeaderShown : PrefixedAnalyticsEvent("arrival_header_shown")
object ArrivalHelpTapped : PrefixedAnalyticsEvent("arrival_help_tapped")
object ArrivalInfoTapped : PrefixedAnalyticsEvent("arrival_info_tapped")
object ArrivalLocationConfirmed : PrefixedAnalyticsEvent("arrival_location_confirmed")
object ArrivalPlaceOpened : PrefixedAnalyticsEvent("arrival_place_opened")
object ArrivalPlaceSelected : PrefixedAnalyticsEvent("arrival_place_selected")
object ArrivalResultsViewed : PrefixedAnalyticsEvent("arrival_results_viewed")
object ArrivalSearchResults : PrefixedAnalyticsEvent("arrival_search_results")
object ArrivalSearchShown : PrefixedAnalyticsEvent("arrival_search_shown")
/**
 * The two booking-change events are attached to the learn-more items of the booking sheet, one per
 * item.
 */
object BookingChangePassengers : PrefixedAnalyticsEvent("booking_change_passengers")
object BookingChangeTime : PrefixedAnalyticsEvent("booking_change_time")
object BookingConfirmEvent : PrefixedAnalyticsEvent("booking_confirm")
object BookingContinueEvent : PrefixedAnalyticsEvent("booking_continue")
object ContinueClicked : PrefixedAnalyticsEvent("continue_clicked")
object DepartureFavouriteSelected : PrefixedAnalyticsEvent("departure_favourite_selected")
object DepartureHeaderShown : PrefixedAnalyticsEvent("departure_header_shown")
object DepartureHelpTapped : PrefixedAnalyticsEvent("departure_help_tapped")
object DepartureInfoTapped : PrefixedAnalyticsEvent("departure_info_tapped")
object DepartureLocationConfirmed : PrefixedAnalyticsEvent("departure_location_confirmed")
object DeparturePlaceOpened : PrefixedAnalyticsEvent("departure_place_opened")
object DeparturePlaceSelected : PrefixedAnalyticsEvent("departure_place_selected")
object DepartureResultsViewed : PrefixedAnalyticsEvent("departure_results_viewed")
object DepartureSearchResults : PrefixedAnalyticsEvent("departure_search_results")
object DepartureSearchShown : PrefixedAnalyticsEvent("departure_search_shown")
object DestinationSelected : PrefixedAnalyticsEvent("destination_selected")
object DialogDismissEvent : PrefixedAnalyticsEvent("dialog_dismiss")
object DrivingEventType : PrefixedAnalyticsEvent("driving")
object FabClickedEvent : PrefixedAnalyticsEvent("fab_clicked")
object LaterButtonEvent : PrefixedAnalyticsEvent("later_button")
object MapBackClicked : PrefixedAnalyticsEvent("map_back_clicked")
object MapMenuClicked : PrefixedAnalyticsEvent("map_menu_clicked")
object MapMyLocationClicked : PrefixedAnalyticsEvent("map_my_location_clicked")
object MapProductClicked : PrefixedAnalyticsEvent("map_product_clicked")
object MenuItemClickedEvent : PrefixedAnalyticsEvent("menu_item_clicked")
object NowButtonEvent : PrefixedAnalyticsEvent("now_button")
object OfferSelectionScreen : PrefixedAnalyticsEvent("offer_selection_screen")
object OriginSelected : PrefixedAnalyticsEvent("origin_selected")
object PassengerSelected : PrefixedAnalyticsEvent("passenger_selected")
/**
 * Sent by the buttons of the booking sheet's payment-method reminder.
 */
object PaymentReminderConfirmed : PrefixedAnalyticsEvent("payment_reminder_confirmed")
object PaymentReminderRejected : PrefixedAnalyticsEvent("payment_reminder_rejected")
object ProductSelectionScreen : PrefixedAnalyticsEvent("product_selection_screen")
object RideOfferSelected : PrefixedAnalyticsEvent("ride_offer_selected")
object RideOffersShown : PrefixedAnalyticsEvent("ride_offers_shown")
object RideOptionsScreenShown : PrefixedAnalyticsEvent("ride_options_screen_shown")
/**
 * The selection screen's back and FAB events are separate from the generic FabClickedEvent.
 */
object SelectionBackPressedEvent : PrefixedAnalyticsEvent("selection_back_pressed")
object SelectionFabClickedEvent : PrefixedAnalyticsEvent("selection_fab_clicked")
/**
 * Sent by the buttons of the ticket reminder shown when a booked ride offers a ticket.
 */
object TicketReminderAccepted : PrefixedAnalyticsEvent("ticket_reminder_accepted")
object TicketReminderRejected : PrefixedAnalyticsEvent("ticket_reminder_rejected")
object TimeSelected : PrefixedAnalyticsEvent("time_selected")
object WalkingEventType : PrefixedAnalyticsEvent("walking")

object RideOptionAnalytics {
    // An anonymous object, so this event is reached only through this val, typed as
    // AnalyticsEvent; it is built once with the holder.
    val optionChanged: AnalyticsEvent = object : PrefixedAnalyticsEvent("ride_option_changed") {}
}

object PrebookingAnalyticsEvents {
    val SCREEN_VIEWED: AnalyticsEvent = object : PrefixedAnalyticsEvent("prebooking_screen_viewed") {}
}

/** A ride cancelled by the passenger or by the operator, and the raw names its note opens with. */
object OperatorCancelEvent : PrefixedAnalyticsEvent("operator_cancel")
object PassengerCancelEvent : PrefixedAnalyticsEvent("passenger_cancel")
/**
 * Serializable lets these two be stored where only serializable values are accepted, such as
 * Bundle extras; their strings match the prefixed pair but are sent without "A_".
 */
object OperatorCancelRaw : RawAnalyticsEvent("operator_cancel"), java.io.Serializable
object PassengerCancelRaw : RawAnalyticsEvent("passenger_cancel"), java.io.Serializable
