/*
 * Runs the ticket features end to end through AppDriver and checks the results both on screen and
 * in the ServerReplacement state behind the app's API service. Before each test, Choreographer
 * frames are paused and paced, so endless animations cannot keep the looper from idling. After
 * each test, Billing.paid is reset to false, so every test starts unpaid and sets it itself when a
 * purchase should succeed. Private helpers flatten the view tree, find the latest dialog, tap the
 * n-th composable with a given text and confirm a date or time picker.
 */
package tickets

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import app.component.AppComponent
import billing.Billing
import app.vouchers.ui.UserTicketsFragment
import destination.RideStatus
import destination.TicketShop
import app.service.ApiResult
import app.ticket.tickeos.TicketFragment
import com.dormeria.lib.api.models.ApiBookingRequest
import com.dormeria.lib.api.models.ApiRideRequest
import com.dormeria.lib.api.models.ApiStop
import kotlinx.coroutines.runBlocking
import ridestatus.RideStatusFragment
import menu.NavigationItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import server.ServerReplacement
import support.AppDriver

/** The ticket jobs from the start: My tickets from the drawer, its sheet, renew, cancel, the shop. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TicketJobsTest {
    /**
     * A getter, so each read goes to the current API service. The cast throws ClassCastException
     * if that service is not a ServerReplacement.
     */
    private val server get() = (AppComponent.instance.apiService as ServerReplacement).state

    /** The sheet's and pickers' endless animations would keep the looper busy; frames come every 16 ms. */
    @Before
    fun pacedFrames() {
        // While paused, the choreographer posts each frame 16 ms ahead on the looper. Idling then
        // runs only frames whose time has come, instead of chasing an animation that always
        // schedules another.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    /**
     * Lists a view and all its descendants in preorder, whatever their visibility.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Throws if no dialog has been shown or its window is null.
     */
    private fun dialogRoot() = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Every ticket job starts as a user would: launched from the launcher, then My tickets chosen
     * from the drawer.
     */
    private fun myTickets(): AppDriver = AppDriver.launch().apply { openDrawerItem(NavigationItem.PUBLIC_TRANSPORT_MY_TICKETS) }

    @Test
    fun myTicketsListOpenAndCancel() {
        val app = myTickets()
        // Each check reads texts() afresh, and its message carries the whole list when a text is
        // missing.
        listOf("My tickets", "Day pass", "Renew", "Cancel", "Past tickets", "Single ticket", "Expired")
            .forEach { assertTrue("$it in ${app.texts()}", it in app.texts()) }
        // Captured before any click, so the same voucher can be looked up again by id after
        // cancelling changes its state.
        val active = server.vouchers.first { it.state == "active" }
        app.clickText("Day pass")
        // single() requires exactly one WebView in the whole window, the sheet's, and its last
        // loaded URL must be the voucher's ticket URL.
        val web = views(app.activity.window.decorView).filterIsInstance<WebView>().single()
        assertEquals(active.ticketUrl, shadowOf(web).lastLoadedUrl)
        // Back closes the sheet and stays on the list.
        app.back()
        assertTrue(app.screen is UserTicketsFragment)
        app.clickText("Cancel")
        // The confirm button is searched under the latest dialog's own decor view, which sits
        // outside the activity's window.
        app.clickText("Confirm", dialogRoot())
        // The cancel must reach the server's voucher state, not just change the screen.
        assertEquals("cancelled", server.vouchers.first { it.id == active.id }.state)
        assertTrue(app.texts().toString(), "You have no active tickets" in app.texts())
    }

    @Test
    fun renewingIsDeclinedUnpaid() {
        val app = myTickets()
        val before = server.vouchers.first { it.state == "active" }
        app.clickText("Renew")
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        app.frames()
        assertTrue(app.texts().toString(), "Payment declined" in app.texts())
        // After a declined renewal, validUntil on the server equals its value from before the
        // renewal.
        assertEquals(before.validUntil, server.vouchers.first { it.id == before.id }.validUntil)
    }

    /** The tappable composables showing [text]. */
    private fun AppDriver.clickables(text: String): List<SemanticsNode> {
        // Same search as AppDriver.clickText, but it returns every match, so clickables sharing a
        // text can be told apart by preorder index. views() ignores visibility, so hidden hosts
        // count too.
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        val roots = views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
        return roots.flatMap { all(it.semanticsOwner.rootSemanticsNode) }.filter {
            it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == text } && it.config.getOrNull(SemanticsActions.OnClick) != null
        }
    }

    /** Taps the [index]th composable showing [text]. */
    private fun AppDriver.clickNth(text: String, index: Int) {
        // Throws IndexOutOfBoundsException when there are fewer matches than index + 1.
        clickables(text)[index].config[SemanticsActions.OnClick].action!!.invoke()
        frames()
    }

    /** Confirms the date or time picker on top with what it shows. */
    private fun AppDriver.confirmPicker() {
        // Collects DialogFragments from the current screen's child and parent fragment managers
        // and takes the last one found as the picker on top. screen must be non-null, or !!
        // throws.
        val picker = screen!!.let { it.childFragmentManager.fragments + it.parentFragmentManager.fragments }.filterIsInstance<DialogFragment>().last()
        // The OK button is matched ignoring case. Confirming keeps whatever value the picker
        // already shows.
        views(picker.requireDialog().window!!.decorView).filterIsInstance<Button>().first { it.text.toString().equals("OK", true) }.performClick()
        frames()
    }

    @Test
    fun theShopListsProductsAndABuyIsDeclinedUnpaid() {
        val app = myTickets()
        // The bar's ticket action opens the shop for no ride.
        app.navigate(TicketShop(null))
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("Ticket shop", "Single ticket", "Day pass")))
        app.clickText("Day pass")
        // Choosing Day pass leaves the product list: Single ticket is gone and the product's
        // options show.
        assertFalse("Single ticket" in app.texts())
        assertTrue("OPTIONS" in app.texts())
        // The date and the time field of "Valid from" share its row, both on screen.
        val width = app.activity.window.decorView.width
        // Every clickable labelled Valid from must have a positive width and end within the
        // window's width, so none is squeezed out or pushed past the right edge.
        assertTrue(app.clickables("Valid from").map { it.boundsInRoot }.toString(), app.clickables("Valid from").all { it.size.width > 0 && it.boundsInRoot.right <= width })
        // Index 1 taps the second clickable labelled Valid from, in preorder.
        app.clickNth("Valid from", 1)
        app.confirmPicker()
        app.clickNth("Date of birth", 0)
        app.confirmPicker()
        // The voucher count before buying proves that a declined payment creates no voucher.
        val count = server.vouchers.size
        app.clickText("Buy")
        assertTrue(app.texts().toString(), "Payment declined" in app.texts())
        assertEquals(count, server.vouchers.size)
        // Paid, the shop closes and My tickets shows the new ticket.
        Billing.paid = true
        app.clickText("Buy")
        assertTrue(app.screen is UserTicketsFragment)
        // Two Day pass texts: the newly bought ticket besides the one My tickets already listed.
        assertEquals(2, app.texts().count { it == "Day pass" })
    }

    @Test
    fun aTicketBoughtFromARidesStatusShowsThere() {
        val api = AppComponent.instance.apiService
        // Creates and books a ride through the API on the test thread before launching, so the app
        // starts with a booked ride. Both calls must return ApiResult.Success, or the cast throws.
        val ride = runBlocking {
            val offered = (api.createRide(ApiRideRequest(ApiStop(52.5251, 13.3694), ApiStop(52.5096, 13.3759))) as ApiResult.Success).data
            (api.createBooking(offered.id, ApiBookingRequest(offered.version, offered.offers.first().id, null, null)) as ApiResult.Success).data
        }
        val app = AppDriver.launch()
        app.navigate(RideStatus(ride.id))
        app.clickText("Ticket")
        app.clickText("Day pass")
        app.clickNth("Valid from", 1)
        app.confirmPicker()
        app.clickNth("Date of birth", 0)
        app.confirmPicker()
        Billing.paid = true
        app.clickText("Buy")
        // The voucher at the head of the server's list must carry the booked ride's id.
        val ticket = server.vouchers.first()
        assertEquals(ride.id, ticket.rideId)
        // A paid purchase started from the ride status lands on the ticket screen, whose WebView
        // loads the new ticket's URL.
        assertTrue("${app.screen}", app.screen is TicketFragment)
        assertEquals(ticket.ticketUrl, shadowOf(views(app.activity.window.decorView).filterIsInstance<WebView>().single()).lastLoadedUrl)
        app.back()
        assertTrue(app.screen is RideStatusFragment)
        // the ride's ticket shows again when its status opens
        app.navigate(RideStatus(ride.id))
        assertTrue("${app.screen}", app.screen is TicketFragment)
    }

    @After
    fun unpaid() {
        Billing.paid = false
    }
}
