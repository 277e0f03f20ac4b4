/*
 * Checks the prompts raised at launch from what the in-process server reports: new terms, a
 * far-off clock, a required update, announcements, a change to an active ride and an ended
 * session. Each test sets server state before AppDriver.launch, then reads the shown dialog or
 * fragment and, where an action follows, the server state or the started intent.
 */
package spine

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.auth.UserAuthRepository
import app.component.AppComponent
import app.navigation.NavigationHostFragment
import app.service.ApiResult
import com.dormeria.lib.api.models.ApiAnnouncementResponse
import com.dormeria.lib.api.models.ApiBookingRequest
import com.dormeria.lib.api.models.ApiRideRequest
import com.dormeria.lib.api.models.ApiStop
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowLooper
import destination.Personal
import java.time.Clock
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import server.ServerReplacement
import support.AppDriver

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PromptsTest {
    private val server get() = (AppComponent.instance.apiService as ServerReplacement).state

    /**
     * Null when the latest dialog is not an AlertDialog or has no title.
     */
    private fun latestDialogTitle(): String? =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString()

    @Test
    fun newTermsAreAskedForUntilAccepted() {
        // Set before launch, so the first check at start finds the terms unaccepted.
        server.currentTermsAccepted = false
        // the notice's loading shimmer animates without end: its frames come with the clock, as on
        // a device, instead of spinning the looper's idle
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val app = AppDriver.launch()
        // The terms prompt is a DialogFragment tagged "new_terms"; the cast throws if it is not
        // there.
        val dialog = app.activity.supportFragmentManager.findFragmentByTag("new_terms") as DialogFragment
        app.clickText("I understand", dialog.requireDialog().window!!.decorView)
        // Accepting must reach the server and remove the prompt.
        assertTrue(server.currentTermsAccepted)
        assertNull(app.activity.supportFragmentManager.findFragmentByTag("new_terms"))
    }

    @Test
    fun aDeviceClockFarFromTheServersIsPointedOut() {
        // The server clock runs two hours ahead of the device's.
        server.clock = Clock.offset(Clock.systemUTC(), Duration.ofHours(2))
        AppDriver.launch()
        assertEquals("Check the time", latestDialogTitle())
    }

    @Test
    fun aRequiredUpdateOpensTheStore() {
        server.updateRequired = true
        val app = AppDriver.launch()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button is the one that leads to the store.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the click's posted work so the start is recorded.
        ShadowLooper.idleMainLooper()
        // Pops the start Robolectric recorded for a result, with its request code and intent.
        val started = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(509, started.requestCode)
        assertTrue(started.intent.dataString!!.startsWith("market://details"))
    }

    @Test
    fun anAnnouncementShowsUntilDismissed() {
        // Added before launch, so the first fetch includes the announcement.
        server.announcements += ApiAnnouncementResponse("a1", "Road works", "Stops on Main Street move.")
        val app = AppDriver.launch()
        assertTrue(app.texts().containsAll(listOf("Road works", "Stops on Main Street move.")))
        app.clickText("Dismiss")
        assertTrue("Road works" !in app.texts())
        // Pausing and resuming the activity must not bring the dismissed announcement back.
        app.controller.pause().resume()
        app.frames()
        assertTrue("Road works" !in app.texts())
    }

    @Test
    fun aChangeOfAnActiveRideIsAnnounced() {
        val api = AppComponent.instance.apiService
        val ride = runBlocking {
            // Books the first offer of a fresh ride; a failed call throws at the Success cast.
            val offered = (api.createRide(ApiRideRequest(ApiStop(52.5251, 13.3694), ApiStop(52.5096, 13.3759))) as ApiResult.Success).data
            (api.createBooking(offered.id, ApiBookingRequest(offered.version, offered.offers.first().id, null, null)) as ApiResult.Success).data
        }
        val app = AppDriver.launch()
        // booked five minutes ahead, the vehicle is already approaching: the change is its arrival
        server.clock = Clock.fixed(ride.pickup!!.time!!.plus(Duration.ofMinutes(1)), java.time.ZoneOffset.UTC)
        // Advances the main looper 30 seconds so timed work due in that span runs against the
        // moved clock.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        app.frames()
        assertTrue(app.texts().toString(), "Your vehicle has arrived." in app.texts())
    }

    @Test
    fun anEndedSessionLeadsToTheLogin() {
        // The server reports no session, so launch has no signed-in user.
        server.signedIn = false
        val app = AppDriver.launch()
        assertNull(UserAuthRepository.instance.currentUser())
        val host = app.activity.supportFragmentManager.findFragmentById(app.activity.binding.container.id) as NavigationHostFragment
        // The root destination falls back to Personal.
        assertEquals(Personal, host.requireArguments().getSerializable("destination"))
    }
}
