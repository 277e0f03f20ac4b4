/*
 * Runs the booked-rides screens end to end against the in-process server: rides are booked
 * straight through the API service, the app is launched and tapped through, and results are
 * checked on screen and in the server's recorded state. Moving the server clock past a ride's
 * dropoff makes the ride count as finished for the tip, invoice and rating checks. Waits mix
 * sleeps with frame runs because screens load off the main thread. The helpers at the end find the
 * card's options button through Compose semantics and rows in dialogs by text.
 */
package rides

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.R
import app.component.AppComponent
import app.model.RideRef
import app.service.ApiResult
import com.dormeria.lib.api.models.ApiBookingRequest
import com.dormeria.lib.api.models.ApiRideRequest
import com.dormeria.lib.api.models.ApiRideResponse
import com.dormeria.lib.api.models.ApiRideSeriesRequest
import com.dormeria.lib.api.models.ApiStop
import destination.RideStatus
import ixvilin.list.BookingListViewModel
import ixvilin.list.ListTypeOption
import ixvilin.list.RideItem
import app.map.ui.RideCreationFragment
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import menu.NavigationItem
import app.ticket.tickeos.TicketFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ride.RideScreen
import ride.details.RideDetailsFragment
import app.sylavo.SylaVoFragment
import app.sylavo.R.id.passenger_options_action as passengerOptionsAction
import ridestatus.RideStatusFragment
import ridestatus.clockTime
import server.ServerReplacement
import support.AppDriver

/** The booked rides from the drawer: the list, a ride's status and details, cancelling, tipping. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BookedRidesTest {
    /**
     * Read on each use from AppComponent, so it always follows the installed service.
     */
    private val api get() = AppComponent.instance.apiService
    /**
     * The server's state is what tests read for results and change, such as its clock.
     */
    private val server get() = (api as ServerReplacement).state

    /**
     * Asks for a ride between two fixed points, then books its first offer at the offered version;
     * a failed call throws at the Success cast.
     */
    private fun book(time: Instant? = null): ApiRideResponse = runBlocking {
        val offered = (api.createRide(ApiRideRequest(ApiStop(52.5251, 13.3694), ApiStop(52.5096, 13.3759), time = time)) as ApiResult.Success).data
        (api.createBooking(offered.id, ApiBookingRequest(offered.version, offered.offers.first().id, null, null)) as ApiResult.Success).data
    }

    /** Lets the screens' IO work and the main looper run. */
    private fun AppDriver.settle() = repeat(10) {
        // About 200 ms in all: the sleeps give IO threads time, the frames then run what they
        // posted to the main looper.
        Thread.sleep(20)
        frames(10)
    }

    /**
     * A ride card is the first text shaped like a time range, e.g. "09:15 – 09:32"; throws if none
     * is shown.
     */
    private fun AppDriver.rideCard() = texts().first { Regex("\\d\\d:\\d\\d – \\d\\d:\\d\\d").matches(it) }

    @Test
    fun aBookedRideIsListedAndOpensItsLiveStatus() {
        val app = AppDriver.launch()
        app.openDrawerItem(NavigationItem.BOOKED_RIDES)
        app.settle()
        assertTrue("${app.texts()}", "You have no booked rides" in app.texts())
        val ride = book()
        // Leaving and reopening the list loads it again with the new ride.
        app.back()
        app.openDrawerItem(NavigationItem.BOOKED_RIDES)
        app.settle()
        assertTrue(app.texts().containsAll(listOf(ride.pickup!!.name, ride.dropoff!!.name)))
        val card = app.rideCard()
        app.clickText(card)
        app.settle()
        assertTrue(app.screen is RideStatusFragment)
        // card.take(5) is the start time from the card's range, the "09:15" of "09:15 – 09:32".
        assertTrue("${app.texts()}", app.texts().containsAll(listOf("Pickup at ${card.take(5)}", "Details")))
        // the sheet lies at the bottom of the window: its status text in the lower part, shown above the footer
        val status = app.activity.findViewById<View>(R.id.headerTextView)
        val footer = app.activity.findViewById<View>(R.id.rideStatusFooterView)
        // getLocationOnScreen fills x and y; index 1 keeps the y.
        val (statusAt, footerAt) = listOf(status, footer).map { IntArray(2).also(it::getLocationOnScreen)[1] }
        // The status must be shown with some height, start below half the window and end no lower
        // than the footer's top.
        assertTrue("status at $statusAt, footer at $footerAt", status.isShown && status.height > 0 && statusAt > app.activity.window.decorView.height / 2 && statusAt + status.height <= footerAt)
        app.back()
        app.settle()
        assertTrue(app.rideCard().isNotEmpty())
    }

    @Test
    fun aRideCancelledFromItsDetailsLeavesTheActiveListAndOpensItsNote() {
        // Booked before launch, so the list shows the ride on its first load.
        val ride = book()
        val app = AppDriver.launch()
        app.openDrawerItem(NavigationItem.BOOKED_RIDES)
        app.settle()
        app.clickOptions()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // The options sheet is the latest dialog; its rows are matched by text.
        assertTrue(app.texts(sheet).containsAll(listOf("View ride", "Cancel ride", "Open in maps", "Cancel")))
        app.clickRow(sheet, "Cancel ride")
        app.settle()
        // Cancel from the sheet opens the details screen rather than cancelling at once.
        assertTrue(app.screen is RideDetailsFragment)
        assertTrue("${app.texts()}", app.texts().containsAll(listOf("Passengers", "Price", ride.vehicle!!.plate)))
        app.clickText("Cancel ride")
        app.settle()
        assertTrue("${app.texts()}", app.texts().containsAll(listOf("Do you want to cancel this ride?", "Keep it")))
        // The same label is tapped twice: first on the details screen to ask, then on the prompt
        // asserted above to confirm.
        app.clickText("Cancel ride")
        app.settle()
        // The cancellation is checked in the server's state, not only on screen.
        assertEquals(ApiRideResponse.State.CANCELLED, server.rides.getValue(ride.id).state)
        assertTrue("${app.texts()}", "You have no booked rides" in app.texts())
        // back on the map, the cancelled ride's note opens as a page
        app.back()
        app.settle()
        assertTrue("${app.screen}", app.screen is TicketFragment)
    }

    @Test
    fun aSeriesIsCancelledFromItsDetail() {
        val rides = listOf(book(), book())
        // Grouping both rides under one series id makes the list show them as "Ride series".
        runBlocking { api.updateRideSeries("series-1", ApiRideSeriesRequest(rides.map { it.id })) }
        val app = AppDriver.launch()
        app.openDrawerItem(NavigationItem.BOOKED_RIDES)
        app.settle()
        app.clickText("Ride series")
        app.settle()
        app.clickText("Cancel the series")
        app.settle()
        // The confirmation names how many rides the series holds.
        assertTrue("${app.texts()}", "2 rides" in app.texts())
        app.clickText("Cancel the series")
        app.settle()
        assertTrue(rides.all { server.rides.getValue(it.id).state == ApiRideResponse.State.CANCELLED })
        assertTrue("${app.texts()}", "You have no booked rides" in app.texts())
    }

    @Test
    fun aTipIsDeclinedWhileBillingIsUnpaid() {
        val ride = book()
        // Fixed five minutes after dropoff, the server clock puts the whole ride in the past.
        server.clock = Clock.fixed(ride.dropoff!!.time!!.plus(Duration.ofMinutes(5)), ZoneOffset.UTC)
        val app = AppDriver.launch()
        app.navigate(RideStatus(ride.id, false))
        app.settle()
        // The tipping dialog is found by its tag among the status screen's children; the cast
        // throws if it is absent.
        val tipping = app.screen!!.childFragmentManager.findFragmentByTag("TippingDialog") as DialogFragment
        val dialog = tipping.requireDialog().window!!.decorView
        // Tapping the second tip and then the first checks that selection moves rather than adds.
        dialog.findViewById<View>(R.id.tipButton2).performClick()
        dialog.findViewById<View>(R.id.tipButton1).performClick()
        // the row stays, only the tapped tip is marked
        assertTrue(dialog.findViewById<View>(R.id.buttonLayout).isShown && !dialog.findViewById<View>(R.id.tipButton2).isSelected)
        dialog.findViewById<View>(R.id.sendTipButton).performClick()
        app.settle()
        // After sending, the server is expected to hold no given tip and the screen to show the
        // decline.
        assertNull(server.rides.getValue(ride.id).tip?.given)
        assertTrue("${app.texts()}", "Payment declined" in app.texts())
    }

    @Test
    fun aRideOffersCancelOnlyWhileCancellableAndAnInvoiceOnceCompleted() {
        val ride = book()
        fun options(ref: RideRef): Set<ListTypeOption> {
            // The list model is built directly for a RideRef, without any screen.
            val model = BookingListViewModel(ref, api)
            model.retry()
            // Twenty rounds of 10 ms looper time and 10 ms sleep let the load come back.
            repeat(20) { ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); Thread.sleep(10) }
            // Takes the first emitted list; single throws unless exactly one RideItem has the
            // booked id.
            return (model.items.blockingFirst().single { it is RideItem && it.id == ride.id } as RideItem).filters
        }
        assertTrue(options(RideRef.ACTIVE).any { it is ListTypeOption.Ride.CancelRide })
        // With the clock past dropoff the same ride is looked up under PAST.
        server.clock = Clock.fixed(ride.dropoff!!.time!!.plus(Duration.ofMinutes(5)), ZoneOffset.UTC)
        val past = options(RideRef.PAST)
        assertTrue(past.none { it is ListTypeOption.Ride.CancelRide })
        assertTrue(past.any { it is ListTypeOption.Ride.Invoice })
    }

    @Test
    fun passengersEditedFromARidesStatusShowThere() {
        val ride = book()
        val app = AppDriver.launch()
        app.navigate(RideStatus(ride.id, false))
        app.settle()
        assertTrue("${app.texts()}", "Shuttle for 1 passenger" in app.texts())
        app.activity.findViewById<View>(R.id.editPassengersButton).performClick()
        app.settle()
        val passengers = app.screen as SylaVoFragment
        val screen = RideScreen(app)
        assertTrue("${screen.texts()}", "Adult" in screen.texts())
        // The fab opens the add form; its two text fields are filled in tree order, then the form
        // is confirmed.
        passengers.binding.fab.performClick()
        app.settle()
        screen.type("Kim", 0)
        screen.type("Lee", 1)
        screen.tap("Confirm")
        // Triggers the toolbar's passenger options action as if tapped, which is expected to send
        // the list to the server.
        passengers.binding.appBar.toolbarContainer.toolbar.menu.performIdentifierAction(passengerOptionsAction, 0)
        app.settle()
        // The fresh booking's one passenger plus the added one make 2 on the server.
        assertEquals(2, server.rides.getValue(ride.id).passengerSelections.size)
        assertTrue(app.screen is RideStatusFragment)
        assertTrue("${app.texts()}", "Shuttle for 2 passengers" in app.texts())
    }

    @Test
    fun aRideIsSharedAndOnceCompletedRated() {
        val ride = book()
        val app = AppDriver.launch()
        app.openDrawerItem(NavigationItem.BOOKED_RIDES)
        app.settle()
        app.clickOptions()
        app.clickRow(ShadowDialog.getLatestDialog().window!!.decorView, "Share ride")
        // Pops the chooser Robolectric recorded; the share text sits in its wrapped EXTRA_INTENT.
        val chooser = shadowOf(app.activity).nextStartedActivity
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The share text must hold both stop names and the pickup's clock time; the text itself is
        // the failure message.
        assertTrue(text, chooser.action == Intent.ACTION_CHOOSER && listOf(ride.pickup!!.name, ride.dropoff!!.name, ride.pickup!!.time.clockTime()).all { it in text })
        // Only after the clock moves past dropoff is the ride rated.
        server.clock = Clock.fixed(ride.dropoff!!.time!!.plus(Duration.ofMinutes(5)), ZoneOffset.UTC)
        app.clickOptions()
        app.clickRow(ShadowDialog.getLatestDialog().window!!.decorView, "Rate ride")
        val ratings = ShadowDialog.getLatestDialog() as AlertDialog
        // Positions are zero-based, so the fourth entry reads "4 stars".
        assertEquals("4 stars", ratings.listView.adapter.getItem(3))
        // Position and id 3 with no row view select that fourth entry.
        ratings.listView.performItemClick(null, 3, 3)
        app.settle()
        assertEquals(4, server.rides.getValue(ride.id).rating)
    }

    @Test
    fun bookAgainOnALaterRideKeepsItsTime() {
        // Three hours ahead makes it a later ride with its own pickup time.
        val ride = book(Instant.now().plus(Duration.ofHours(3)))
        val app = AppDriver.launch()
        app.openDrawerItem(NavigationItem.BOOKED_RIDES)
        app.settle()
        app.clickOptions()
        app.clickRow(ShadowDialog.getLatestDialog().window!!.decorView, "Book this ride again")
        app.settle()
        // The screen shows local time, so the pickup is converted to the system zone before
        // formatting.
        val time = ride.pickup!!.time!!.atZone(ZoneId.systemDefault())
        assertTrue(app.screen is RideCreationFragment)
        // Both the short localized time and the medium localized date must appear.
        assertTrue("${app.texts()}", app.texts().containsAll(listOf(time.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)), time.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)))))
    }

    /** Taps the first card's ⋮ (the button described "Options dialog"). */
    private fun AppDriver.clickOptions() {
        // Collects Compose hosts under a view, stopping at each host.
        fun roots(v: View): List<ViewRootForTest> = when (v) {
            is ViewRootForTest -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
            else -> emptyList()
        }
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        // Only the activity's window is searched, and the first clickable node whose description
        // contains "Options dialog" is the first card's.
        roots(activity.window.decorView).flatMap { all(it.semanticsOwner.rootSemanticsNode) }
            .first { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains("Options dialog") && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    private fun AppDriver.clickRow(root: View, text: String) {
        // Unlike RideScreen's search this one ignores visibility.
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // Throws if no view shows the text; only frames run afterwards, so callers settle when
        // screens must load.
        find(root)!!.performClick()
        frames()
    }
}
