/*
 * Tests ride creation through RideScreen and AppDriver: the map and its departure pin, searching
 * points, choosing product, passengers and time, and booking an offer, all checked against the
 * replacement server's state. Each test launches the app afresh. The search and toOptions
 * extensions chain taps so several tests reach the options sheet the same way. Rides created
 * directly through the API service let the booking tests skip the map and navigate to a Solution.
 * Billing.paid is switched on only around the paid booking and reset right after.
 */
package ride

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.core.view.GravityCompat
import app.location.Place
import app.service.ApiResult
import com.dormeria.lib.api.models.ApiRideRequest
import com.dormeria.lib.api.models.ApiStop
import destination.RideCreation
import destination.Solution
import geo.GeoLocation
import kotlinx.coroutines.runBlocking
import app.navigation.AppNavigationConfig
import app.search.ui.SearchFragment
import app.sylavo.SylaVoFragment
import billing.Billing
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.timepicker.MaterialTimePicker
import com.shawnlin.numberpicker.NumberPicker
import model.Products
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ridestatus.RideStatusFragment
import server.ServerReplacement
import support.AppDriver

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RideCreationTest {
    /**
     * The cast assumes the API service is a ServerReplacement and throws otherwise.
     */
    private val server get() = (AppNavigationConfig.instance.apiService as ServerReplacement).state

    private fun RideScreen.search(field: String, query: String, result: String) {
        // Tapping the field must open the search screen; the query is typed there and the tapped
        // result fills the field.
        tap(field)
        assertTrue(app.screen is SearchFragment)
        type(query)
        tap(result)
    }

    /** Departure and arrival from the search, then now: the options sheet. */
    private fun RideScreen.toOptions() {
        // The departure field shows the pin's coordinates, which is the text tapped to search it.
        search("52.51530, 13.40800", "Market", "Market Square")
        tap("Set point")
        search("Where to?", "Harbour", "East Harbour")
        tap("Set point")
        tap("Now")
    }

    @Test
    fun startShowsTheMapWhosePinSetsTheDeparture() {
        val screen = RideScreen(AppDriver.launch())
        // the map starts on the server's stations; the pin in its centre is the departure
        assertTrue(screen.texts().containsAll(listOf("Departure", "52.51530, 13.40800")))
        // The camera centre must match the departure text within 1e-9 degrees.
        assertEquals(52.5153, screen.map.cameraPosition.target.latitude, 1e-9)
        assertEquals(13.408, screen.map.cameraPosition.target.longitude, 1e-9)
        // The first camera move fits a bounds box rather than centring on a point.
        assertTrue(screen.map.cameraMoves.first() is app.maps.CameraMove.ToBounds)
        assertTrue(screen.map.visibleMarkers().isNotEmpty())

        // Dragging moves the camera; frames() lets the departure text follow the new centre, shown
        // with five decimals.
        screen.map.drag(LatLng(52.52, 13.41))
        screen.app.frames()
        assertTrue("52.52000, 13.41000" in screen.texts())
        assertFalse("Outside the service area" in screen.texts())

        // out of the service area the pin's point can't be confirmed
        screen.map.drag(LatLng(48.1, 11.6))
        screen.app.frames()
        assertTrue("Outside the service area" in screen.texts())
        // Tapping Set point out of the area must leave the screen still asking for the departure.
        screen.tap("Set point")
        assertTrue("Departure" in screen.texts())
    }

    @Test
    fun theMapScreenComesBackAfterTheActivityIsRecreated() {
        val app = AppDriver.launch()
        // After recreation the same map screen and departure text must come back.
        app.controller.recreate()
        app.frames()
        assertTrue(RideScreen(app).texts().containsAll(listOf("Departure", "52.51530, 13.40800")))
    }

    @Test
    fun mapButtonsOpenTheDrawerAndGoToTheUsersLocation() {
        val screen = RideScreen(AppDriver.launch())
        screen.app.activity.findViewById<android.view.View>(com.dormeria.feature.ride.creation.R.id.menuButton).performClick()
        screen.app.frames()
        assertTrue(screen.app.activity.binding.drawerLayout.isDrawerOpen(GravityCompat.START))
        // Going back closes the drawer before the location button is tried.
        screen.app.back()

        // With the permission granted, GPS enabled and a last known fix set, the location button
        // must centre the camera on 52.51, 13.39.
        shadowOf(screen.app.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = screen.app.activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.51
            longitude = 13.39
            time = 1
        })
        screen.app.activity.findViewById<android.view.View>(com.dormeria.feature.ride.creation.R.id.myLocationButton).performClick()
        screen.app.frames()
        assertEquals(LatLng(52.51, 13.39), screen.map.cameraPosition.target)
        assertTrue("52.51000, 13.39000" in screen.texts())
    }

    @Test
    fun productButtonOffersTheOtherProductWhichAsksForAStation() {
        val screen = RideScreen(AppDriver.launch())
        screen.tap("Choose product")
        assertTrue(screen.texts().containsAll(listOf("Product", "Station shuttle")))
        // The product switch takes two Confirm taps before the current product is station-shuttle.
        screen.tap("Confirm")
        screen.tap("Confirm")
        assertEquals("station-shuttle", Products.current.value!!.get().id)

        screen.tap("Set point")
        // With this product, confirming the departure leads to a station picker.
        screen.map.drag(LatLng(52.51, 13.45))
        screen.app.frames()
        screen.tap("Set point")
        // the pickup station: the stations nearest the departure first
        val picker = screen.app.activity.findViewById<NumberPicker>(com.dormeria.feature.ride.creation.R.id.stationPicker)
        assertEquals("Market Square", picker.displayedValues.first())
        // The chosen station is read at the picker's current index and must show on the options
        // sheet later.
        val pickup = picker.displayedValues[picker.value]
        screen.tap("Set point")
        // This product offers only Now, no Later.
        assertTrue(screen.texts().contains("Now"))
        assertFalse(screen.texts().contains("Later"))
        screen.tap("Now")
        assertTrue(pickup in screen.texts())
    }

    @Test
    fun searchedPointsGiveTheServersOffersForThem() {
        val screen = RideScreen(AppDriver.launch())
        screen.toOptions()
        // The sheet starts with one passenger.
        assertTrue(screen.texts().containsAll(listOf("Market Square", "East Harbour", "Now", "1 passenger")))
        val markers = screen.map.visibleMarkers().map { it.position }
        // Both searched places must be marked on the map.
        assertTrue(markers.containsAll(listOf(LatLng(52.5163, 13.4017), LatLng(52.5055, 13.4466))))

        screen.tap("Continue")
        // The last ride the server holds is the one Continue created.
        val ride = server.rides.values.last()
        assertEquals(listOf("Market Square", "East Harbour"), listOf(ride.origin.name, ride.destination.name))
        assertTrue("2 offers" in screen.texts())
        assertEquals(2, screen.texts().count { it == "→ 10:11 AM" || it.startsWith("→ ") })

        // cancelling gives the ride up on the server
        screen.tap("Cancel")
        // Cancel must set the ride to CANCELLED on the server and return to the sheet with
        // Continue.
        assertEquals(com.dormeria.lib.api.models.ApiRideResponse.State.CANCELLED, server.rides.getValue(ride.id).state)
        assertTrue("Continue" in screen.texts())
    }

    @Test
    fun passengersAddedInTheirScreenCountInTheOptions() {
        val screen = RideScreen(AppDriver.launch())
        screen.toOptions()
        screen.tap("1 passenger")
        // The passenger screen is the current fragment; each fab click opens a form for one more
        // passenger.
        val passengers = screen.app.screen as SylaVoFragment
        repeat(2) { i ->
            passengers.binding.fab.performClick()
            screen.app.frames()
            // Each round confirms one passenger, named Kim Lee 0 or Kim Lee 1.
            screen.type("Kim", 0)
            screen.type("Lee $i", 1)
            screen.tap("Confirm")
        }
        assertTrue(screen.texts().containsAll(listOf("Kim Lee 0", "Kim Lee 1")))
        // The toolbar action returns to the options; frames(120) allows it 120 frames to get
        // there.
        passengers.binding.appBar.toolbarContainer.toolbar.menu.performIdentifierAction(app.sylavo.R.id.passenger_options_action, 0)
        screen.app.frames(120)
        assertTrue("2 passengers" in screen.texts())
    }

    @Test
    fun laterAsksForATimeWithinTheBookableRange() {
        val screen = RideScreen(AppDriver.launch())
        screen.search("52.51530, 13.40800", "Market", "Market Square")
        screen.tap("Set point")
        screen.search("Where to?", "Harbour", "East Harbour")
        screen.tap("Set point")
        screen.tap("Later")
        assertTrue(screen.texts().containsAll(listOf("Departure", "Arrival", "Repeat on other dates")))
        // The preset time is found as the one text ending in AM or PM.
        val time = screen.texts().first { it.endsWith("AM") || it.endsWith("PM") }
        screen.tap(time)
        // Tapping the time must open a MaterialTimePicker as a child of the current screen.
        assertTrue(screen.app.screen!!.childFragmentManager.fragments.any { it is MaterialTimePicker })
        screen.tap("Continue")
        assertTrue(screen.texts().containsAll(listOf("Market Square", "East Harbour", "1 passenger")))
        // The sheet of a later ride shows no Now.
        assertFalse("Now" in screen.texts())
    }

    @Test
    fun aProductWithTermsAsksForThemBeforeBooking() {
        val screen = RideScreen(AppDriver.launch())
        // The station-shuttle product id is what gives this offer terms to accept.
        val request = ApiRideRequest(ApiStop(52.5163, 13.4017, "Market Square"), ApiStop(52.5251, 13.3694, "Central Station"), "station-shuttle")
        // The cast fails the test if the API call did not succeed.
        val ride = (runBlocking { AppNavigationConfig.instance.apiService.createRide(request) } as ApiResult.Success).data
        // Opening the last offer's Solution skips the map flow.
        screen.app.navigate(Solution(ride.id, ride.offers.last().id))
        screen.tap("Book ride")
        assertTrue(screen.texts().toString(), screen.texts().any { it.startsWith("Booking a Station shuttle ride means accepting its terms") && "e-ticket" in it })
        // Showing the terms books nothing: the ride must still be OFFERED.
        assertEquals(com.dormeria.lib.api.models.ApiRideResponse.State.OFFERED, server.rides.getValue(ride.id).state)
        screen.tap("Accept and book")
        screen.tap("Book without")
        assertEquals(com.dormeria.lib.api.models.ApiRideResponse.State.BOOKED, server.rides.getValue(ride.id).state)
    }

    @Test
    fun rideCreationStartsFromGivenPlacesAndSolutionFromAnOffer() {
        val screen = RideScreen(AppDriver.launch())
        val from = Place("Park Gate", GeoLocation(52.5096, 13.3759))
        val to = Place("East Harbour", GeoLocation(52.5055, 13.4466))
        screen.app.navigate(RideCreation(startPlace = from, destinationPlace = to))
        assertTrue(screen.texts().containsAll(listOf("Now", "Later")))
        screen.tap("Now")
        assertTrue(screen.texts().containsAll(listOf("Park Gate", "East Harbour")))

        // No product id here, unlike the terms test, so booking goes straight to the payment
        // choice.
        val offered = runBlocking { AppNavigationConfig.instance.apiService.createRide(ApiRideRequest(ApiStop(52.5163, 13.4017, "Market Square"), ApiStop(52.5251, 13.3694, "Central Station"))) }
        val ride = (offered as ApiResult.Success).data
        screen.app.navigate(Solution(ride.id, ride.offers.last().id))
        assertTrue(screen.texts().containsAll(listOf("From Market Square to Central Station", "Book ride")))

        // booking, without the saved card, books the offer on the server
        screen.tap("Book ride")
        screen.tap("Book without")
        assertEquals(com.dormeria.lib.api.models.ApiRideResponse.State.BOOKED, server.rides.getValue(ride.id).state)
        // the ride offers a ticket: the reminder first, then the ride's live status
        assertTrue(screen.texts().containsAll(listOf("Buy ticket", "No thanks")))
        // Dismissing the ticket reminder must lead to the live ride status.
        screen.tap("No thanks")
        assertTrue(screen.app.screen is RideStatusFragment)

        // a paid booking goes the same way
        val paid = (runBlocking { AppNavigationConfig.instance.apiService.createRide(ApiRideRequest(ApiStop(52.5251, 13.3694, "Central Station"), ApiStop(52.5096, 13.3759, "Park Gate"))) } as ApiResult.Success).data
        screen.app.navigate(Solution(paid.id, paid.offers.last().id))
        // Switched on only for this booking and reset right after the tap, since this class resets
        // nothing after a test.
        Billing.paid = true
        screen.tap("Book ride")
        screen.tap("Pay with it")
        Billing.paid = false
        // Checked after the reset: the booking already happened during the tap, so the ride stays
        // BOOKED.
        assertEquals(com.dormeria.lib.api.models.ApiRideResponse.State.BOOKED, server.rides.getValue(paid.id).state)
        screen.tap("No thanks")
        assertTrue(screen.app.screen is RideStatusFragment)
    }
}
