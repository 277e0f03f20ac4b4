/*
 * Checks shared helpers in isolation: analytics event naming, the event channel's delivery, UiText
 * resolution and parcelling, and Logger's tagging. Analytics and Logger are checked by swapping
 * their global backend for one that records what it gets.
 */
package shared

import analytics.AnalyticsTracker
import android.os.Parcel
import org.robolectric.RuntimeEnvironment
import app.analytics.AnalyticsRecord
import app.analytics.IdKeyValue
import app.analytics.PassengerAddCtaTap
import app.analytics.RawAnalyticsEvent
import app.flow.EventChannel
import app.flow.transformCollect
import app.logging.LogLevel
import app.logging.Logger
import app.text.UiText
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedRulesTest {

    @Test
    fun analyticsEventsArePrefixedUnlessRaw() {
        val sent = mutableListOf<AnalyticsRecord>()
        // The backend is swapped for a lambda that collects every record for inspection.
        AnalyticsTracker.backend = { sent += it }
        AnalyticsTracker.track(PassengerAddCtaTap("child"), listOf(IdKeyValue("child")))
        AnalyticsTracker.track(object : RawAnalyticsEvent("screen_open") {})
        // The argument "child" lands inside the prefixed name, while a raw event's name passes
        // unchanged.
        assertEquals(listOf("A_option_passenger_add_child_cta_tap", "screen_open"), sent.map { it.eventName })
        assertEquals(listOf(false, true), sent.map { it.isRaw })
        // The key value is named "id"; the "child" passed in is not its name.
        assertEquals("id", (sent[0].data.single() as IdKeyValue).name)
    }

    @Test
    fun eventsAreHandedOnInOrderAndAcknowledgedOnce() = runBlocking {
        val channel = EventChannel.create<String>()
        // Both events are emitted before any collector exists and are still expected to arrive.
        channel.emit("first")
        channel.emit("second")
        val handled = mutableListOf<String>()
        // take(2) ends collection after the two buffered events; they arrive in emit order.
        channel.asEventFlow().take(2).transformCollect { handled += it }
        assertEquals(listOf("first", "second"), handled)
        // Acknowledged events reach no later collector.
        assertNull(withTimeoutOrNull(200) { channel.asEventFlow().transformCollect { handled += it } })
        assertEquals(2, handled.size)
    }

    @Test
    fun anEventWhoseCollectorStoppedReachesTheNextCollector() = runBlocking {
        val channel = EventChannel.create<String>()
        channel.emit("lost?")
        // This handler never returns, so the event it received is never finished.
        val stopped = launch { channel.asEventFlow().transformCollect { kotlinx.coroutines.awaitCancellation() } }
        // Lets the collector start and take the event before it is cancelled.
        yield()
        stopped.cancel()
        val handled = mutableListOf<String>()
        channel.asEventFlow().take(1).transformCollect { handled += it }
        // The next collector still receives the event, so only a completed handler uses it up.
        assertEquals(listOf("lost?"), handled)
    }

    @Test
    fun uiTextResolvesResourcesWithNestedArgumentsAndSurvivesParcel() {
        val context = RuntimeEnvironment.getApplication()
        // A string resource whose argument is itself a UiText.
        val text = UiText.fromResource(app.R.string.common_price_with_symbol, UiText.fromString("4,00 €"))
        assertEquals("4,00 €", text.resolve(context))
        val parcel = Parcel.obtain()
        text.writeToParcel(parcel, 0)
        // Rewinds the parcel so reading starts at the written data.
        parcel.setDataPosition(0)
        assertEquals(text, UiText.CREATOR.createFromParcel(parcel))
        // EMPTY resolves to the empty string.
        assertEquals("", UiText.EMPTY.resolve(context))
    }

    @Test
    fun loggerTagsWithTheOuterClassAndDropsEmptyCalls() {
        val warnings = mutableListOf<Pair<String, String?>>()
        // This backend keeps only warnings, as tag and message pairs.
        Logger.setBackend(object : Logger.LoggerBackend {
            override fun onAttach() {}
            override fun onDetach() {}
            override fun isEnabled(severity: LogLevel) = true
            override fun debug(tag: String, message: String) {}
            override fun info(tag: String, message: String) {}
            override fun warn(tag: String, message: String?, throwable: Throwable?) { warnings += tag to message }
            override fun error(tag: String, message: String?, throwable: Throwable?) {}
        })
        // Inside the anonymous Runnable, this is that object, yet the tag is expected to be
        // SharedRulesTest's name.
        val lambda = object : Runnable { override fun run() = Logger.warning(this, "inner", null) }
        lambda.run()
        // A message of only whitespace is expected to reach no backend.
        Logger.warning(this, " ", null)
        // The backend is removed before asserting, once both calls are done.
        Logger.setBackend(null)
        assertEquals(listOf(SharedRulesTest::class.java.name to "inner"), warnings)
    }
}
