/*
 * Collects drawable resource ids as compile-time constants so screens refer to shared icons
 * through one object. Each entry is an Int inlined where it is used, and @DrawableRes lets lint
 * flag any use where another resource type is expected. No entry is computed; each names exactly
 * one drawable.
 */
package icons

import androidx.annotation.DrawableRes
import app.R

/** The drawables that many screens share. */
object IconResources {
    /**
     * These names are written as they stand; the picture each shows is set by its drawable, not by
     * this object.
     */
    @DrawableRes const val D = R.drawable.ic_d
    @DrawableRes const val O = R.drawable.ic_o
    @DrawableRes const val PHONE_SETTINGS = R.drawable.ic_phone_settings
    @DrawableRes const val addressIcon = R.drawable.ic_address_icon
    /**
     * arrival and arrivalIcon are two separate drawables, not aliases, so swapping one for the
     * other changes the picture.
     */
    @DrawableRes const val arrival = R.drawable.ic_arrival
    @DrawableRes const val arrivalIcon = R.drawable.ic_arrival_icon
    @DrawableRes const val back = R.drawable.ic_back
    @DrawableRes const val calendar = R.drawable.ic_calendar
    @DrawableRes const val callDriver = R.drawable.ic_call_driver
    @DrawableRes const val chevronRight = R.drawable.ic_chevron_right
    @DrawableRes const val clock = R.drawable.ic_clock
    @DrawableRes const val close = R.drawable.ic_close
    @DrawableRes const val creditCard = R.drawable.ic_credit_card
    /**
     * departure and departureIcon, like origin and destination below, point to different
     * resources.
     */
    @DrawableRes const val departure = R.drawable.ic_departure
    @DrawableRes const val departureIcon = R.drawable.ic_departure_icon
    @DrawableRes const val destination = R.drawable.ic_destination
    @DrawableRes const val dropoffIcon = R.drawable.ic_dropoff_icon
    @DrawableRes const val emailIcon = R.drawable.ic_email_icon
    @DrawableRes const val invoice = R.drawable.ic_invoice
    @DrawableRes const val lastRideIcon = R.drawable.ic_last_ride_icon
    @DrawableRes const val licensePlate = R.drawable.ic_license_plate
    @DrawableRes const val map = R.drawable.ic_map
    @DrawableRes const val navigationIcon = R.drawable.ic_navigation_icon
    @DrawableRes const val notificationIcon = R.drawable.ic_notification_icon
    @DrawableRes const val origin = R.drawable.ic_origin
    @DrawableRes const val passengers = R.drawable.ic_passengers
    @DrawableRes const val pickupIcon = R.drawable.ic_pickup_icon
    @DrawableRes const val placeIcon = R.drawable.ic_place_icon
    @DrawableRes const val promoIcon = R.drawable.ic_promo_icon
    @DrawableRes const val ride = R.drawable.ic_ride
    @DrawableRes const val rowIconMenu = R.drawable.ic_row_icon_menu
    @DrawableRes const val rowIconThree = R.drawable.ic_row_icon_three
    @DrawableRes const val rowIconTwo = R.drawable.ic_row_icon_two
    @DrawableRes const val searchFieldIcon = R.drawable.ic_search_field_icon
    @DrawableRes const val searchFooter = R.drawable.ic_search_footer
    /**
     * BookingListIcons.optionsIcon draws this as the options button of a booking card.
     */
    @DrawableRes const val threeDots = R.drawable.ic_three_dots
    @DrawableRes const val ticket = R.drawable.ic_ticket
    @DrawableRes const val time = R.drawable.ic_time
    @DrawableRes const val vehicle = R.drawable.ic_vehicle
    @DrawableRes const val websiteIcon = R.drawable.ic_website_icon
}
