/*
 * Sentry helpers: the three event checks feed SentryLogger's send filter, lastSegment shortens
 * dotted tags, and disableSentry restarts the SDK with an empty dsn.
 */
package app.monitoring

import android.content.Context
import io.sentry.SentryEvent
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions

object SentryUtils {
    fun disableSentry(context: Context) {
        clearSentry(context)
    }

    fun isWindsongEvent(event: SentryEvent): Boolean {
        return hasWindsongAppId(event)
    }

    fun isSimulatorEvent(event: SentryEvent): Boolean {
        return isFromSimulator(event)
    }

    fun isSideLoadedEvent(event: SentryEvent): Boolean {
        return hasSideLoadedTag(event)
    }

    /**
     * Returns the text after the last dot: "a.b.Foo" gives "Foo", and a string with no dot comes
     * back whole.
     */
    fun lastSegment(string: String): String {
        return lastSegmentOf(string)
    }

    private fun clearSentry(context: Context) {
        // An empty dsn turns reporting off (Sentry refuses a null one).
        SentryAndroid.init(context) { clearDsn(it) }
    }

    private fun clearDsn(options: SentryAndroidOptions) {
        options.dsn = ""
    }

    private fun hasWindsongAppId(event: SentryEvent): Boolean {
        // A missing app context yields null, which never equals the id, so such an event is kept.
        return event.contexts.app?.appIdentifier == "WindsongAOB"
    }

    private fun isFromSimulator(event: SentryEvent): Boolean {
        // "== true" makes a null value count as not simulated.
        return event.contexts.device?.isSimulator == true
    }

    private fun hasSideLoadedTag(event: SentryEvent): Boolean {
        // Tag values are strings, so only the exact text "true" marks the event.
        return event.getTag("isSideLoaded") == "true"
    }

    private fun lastSegmentOf(string: String): String {
        return string.substringAfterLast(".")
    }
}
