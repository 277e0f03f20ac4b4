/*
 * Tests ticket rules below the screens. Beacon scanning runs against a shadowed Bluetooth LE
 * scanner. The security dots view is checked for the order in which it highlights dots.
 * TicketLoader is checked for its choice between the SDK and the page fallback by SDK level. Timer
 * threads post work to the main looper, so waitFor polls the looper one task at a time against a
 * real-time deadline. Coroutine loads start undispatched on the test thread and complete once the
 * main looper is idled.
 */
package tickets

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import app.ticket.model.TicketIdent
import app.ticket.tickeos.LoadTicketAction
import app.ticket.tickeos.TicketLoader
import app.ticket.tickeos.TicketManagerGateway
import de.rendavia.mobileshop.ticketkauf.mticket.common.HexUtils
import de.rendavia.mobileshop.ticketkauf.mticket.model.ticket.TicketHeaderContentSecurityDots
import de.rendavia.mobileshop.ticketmanager.response.BeaconListener
import de.rendavia.mobileshop.ticketmanager.response.BeaconScanner
import de.rendavia.mobileshop.ticketmanager.response.IBeacon
import de.rendavia.mobileshop.ticketmanager.response.SecurityDotsView
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TicketRulesTest {
    /**
     * The default adapter is shadowed, so tests enable it and feed it scan results through its
     * shadow.
     */
    private val adapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * Wraps one fixed advertisement in a scan result for the given address and signal strength, so
     * only rssi changes the computed distance.
     */
    private fun beacon(mac: String, rssi: Int): ScanResult {
        // iBeacon of the scanned UUID, major 1, minor 2, tx power -59
        val adv = HexUtils.fromHexString("1AFF4C000215A77A1B6849A74DBF914C760D07FBB87B00010002C5")
        // Uses the deprecated four-argument ScanResult constructor with timestamp 0.
        @Suppress("DEPRECATION")
        return ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(adv), rssi, 0)
    }

    /** Runs the main looper's tasks one at a time, as the timer threads post them, until [done]. */
    private fun waitFor(millis: Long, done: () -> Boolean) {
        // Checks done before each step. When nothing is due on the looper, it sleeps 5 ms of real
        // time so other threads can post; otherwise it runs a single task. At the deadline it
        // returns whether or not done holds, so callers assert afterwards.
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
    }

    @Test
    fun theNearestBeaconIsReportedAndExpiresAfterFiveSeconds() {
        // The adapter must be enabled before scanning. The queued result is delivered as soon as
        // the scan starts, and the assertion below needs it reported before startScan returns.
        shadowOf(adapter).setEnabled(true)
        val le = shadowOf(adapter.bluetoothLeScanner)
        le.addScanResult(beacon("00:11:22:33:44:55", -79))
        val nearest = CopyOnWriteArrayList<IBeacon>()
        var emptied = false
        val listener = object : BeaconListener {
            override fun onBeaconListEmpty() { emptied = true }
            override fun onClosestBeaconChanged(iBeacon: IBeacon) { nearest += iBeacon }
        }
        val context = RuntimeEnvironment.getApplication()
        BeaconScanner.getInstance().startScan(context, listener)
        // At -79 dBm, the first beacon must be reported at 10.0 m, to within 0.001.
        assertEquals(10.0, nearest.single().distance, 0.001)

        // A nearer device takes over; one 25 dB down is 17.8 m away, not truncated to 10 m.
        val callback = le.scanCallbacks.single()
        // Calls the registered callback directly. -65 dBm is stronger than -79, so this device
        // takes over and is appended last to the reported list.
        callback.onScanResult(1, beacon("00:11:22:33:44:66", -65))
        assertEquals("00:11:22:33:44:66", nearest.last().address)
        // Distance is computed straight from a scan result, with no scanner involved.
        assertEquals(17.78, IBeacon(beacon("00:11:22:33:44:77", -84)).distance, 0.01)

        // Waits up to 11 s of real time for the list-empty callback after results stop arriving.
        // Stopping must then leave no active scan on the shadow.
        waitFor(11_000) { emptied }
        assertTrue(emptied)
        BeaconScanner.getInstance().stopScan(context, listener)
        assertTrue(le.activeScans.isEmpty())
    }

    private fun dotsSequence(pingPong: Boolean): List<Int> {
        // Each call builds a fresh activity and view, so the two sequences cannot affect each
        // other.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dots = TicketHeaderContentSecurityDots(pingPong, 3, 10, 4, 8, "#FF0000", "#0000FF", 0.1f)
        val view = SecurityDotsView(activity, dots, 10)
        // Records the red dot once per new bitmap instance; a bitmap already seen is not counted
        // again.
        val seen = mutableListOf<Int>()
        var last: Any? = null
        waitFor(3_000) {
            val bitmap = (view.drawable as? BitmapDrawable)?.bitmap
            if (bitmap != null && bitmap !== last) {
                last = bitmap
                // Samples the middle row at the centre of each of the first three quarters of the
                // width. With width 100, spacing is 25 and x is 12, 37 and 62. single() throws if
                // no dot or more than one dot is red.
                val spacing = bitmap.width / 4
                seen += (1..3).single { bitmap.getPixel((spacing * (it - 0.5)).toInt(), bitmap.height / 2) == Color.RED }
            }
            // Four highlights cover one full run plus the step back to its start.
            seen.size == 4
        }
        return seen
    }

    @Test
    fun securityDotsHighlightOneDotAfterAnother() {
        // Without ping-pong the highlight goes 1, 2, 3 and wraps to 1; with it the run starts at
        // 3, goes down, and comes back to 3.
        assertEquals(listOf(1, 2, 3, 1), dotsSequence(pingPong = false))
        assertEquals(listOf(3, 2, 1, 3), dotsSequence(pingPong = true))
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun load(ident: TicketIdent, sdk: Int): LoadTicketAction.Result {
        val loader = TicketLoader(TicketManagerGateway(RuntimeEnvironment.getApplication()), sdk)
        // Unconfined with UNDISPATCHED runs the load on the test thread at once. Whatever it posts
        // to the main looper runs during idleMainLooper. getCompleted throws IllegalStateException
        // if the load is still suspended after that.
        val result = GlobalScope.async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { loader.loadTicket(ident) }
        ShadowLooper.idleMainLooper()
        return result.getCompleted()
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun aLoadStartedWhileAnotherSyncsLeavesNeitherWaiting() {
        // Both loads share one loader at SDK 33 and start back to back before the looper runs, so
        // the second begins while the first is still pending. Idling the looper must complete
        // both.
        val loader = TicketLoader(TicketManagerGateway(RuntimeEnvironment.getApplication()), 33)
        val loads = listOf("T-2", "T-3").map { id ->
            GlobalScope.async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { loader.loadTicket(TicketIdent("tickets.local", id, "C-9")) }
        }
        ShadowLooper.idleMainLooper()
        assertTrue(loads.all { it.isCompleted })
    }

    @Test
    fun aTicketLoadsFromTheSdkBelowAndroid14ElseFallsBackToThePage() {
        val ident = TicketIdent("tickets.local", "T-1", "C-9")
        // At SDK 33 a valid ident succeeds. A blank ticket id at 33, or any ident at 34, yields
        // the fallback.
        assertEquals(LoadTicketAction.Result.Success(ident), load(ident, 33))
        assertEquals(LoadTicketAction.Result.Fallback, load(TicketIdent("tickets.local", " ", "C-9"), 33))
        assertEquals(LoadTicketAction.Result.Fallback, load(ident, 34))
    }
}
