package tickets

import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import app.ticket.model.FragmentTicket
import app.ticket.model.TicketIdent
import app.ticket.tickeos.TicketFragment
import com.dormeria.lib.tickeos.R
import destination.Generic
import destination.Ticket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import support.AppDriver

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TicketsTest {
    @Test
    fun aTicketOpensItsPageAtFullBrightness() {
        // The page's progress bar animates without end; frames come every 16 ms.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val app = AppDriver.launch()
        app.navigate(Ticket(FragmentTicket.Loaded("http://localhost/tickets/1")))
        val screen = app.screen as TicketFragment
        assertTrue(app.texts().containsAll(listOf("Ticket")))
        assertEquals("http://localhost/tickets/1", shadowOf(screen.requireView().findViewById<WebView>(R.id.ticketingWebView)).lastLoadedUrl)
        assertEquals(1f, app.activity.window.attributes.screenBrightness)
        // The invoice link finds the ticket screen through its registration; on Android 14 and
        // later the SDK is skipped for the page.
        app.navigate(Generic(FragmentTicket.Pending(TicketIdent("tickets.local", "T-1", "C-9"), "http://localhost/tickets/2")))
        val generic = app.screen as TicketFragment
        assertEquals("http://localhost/tickets/2", shadowOf(generic.requireView().findViewById<WebView>(R.id.ticketingWebView)).lastLoadedUrl)
        app.back()
        // Back on the first ticket, its new view has the title and no progress bar.
        val view = (app.screen as TicketFragment).requireView()
        assertEquals("Ticket", view.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(View.GONE, view.findViewById<View>(R.id.progressBar).visibility)
        app.back()
        assertEquals(-1f, app.activity.window.attributes.screenBrightness)
    }
}
