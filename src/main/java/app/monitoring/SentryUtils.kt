package app.monitoring

import android.content.Context
import io.sentry.O1_2
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.n0_2

object SentryUtils {
    fun disableSentry(context: Context) {
        clearSentry(context)
    }

    fun isWindsongEvent(event: O1_2): Boolean {
        return hasWindsongAppId(event)
    }

    fun isFlaggedEvent(event: O1_2): Boolean {
        return hasFlag(event)
    }

    fun isSideLoadedEvent(event: O1_2): Boolean {
        return hasSideLoadedTag(event)
    }

    fun lastSegment(string: String): String {
        return lastSegmentOf(string)
    }

    private fun clearSentry(context: Context) {
        // Sets the dsn in the options to null.
        n0_2.f(context) { clearDsn(it) }
    }

    private fun clearDsn(options: SentryAndroidOptions) {
        options.dsn = null
    }

    private fun hasWindsongAppId(event: O1_2): Boolean {
        // Exact, case-sensitive match. Any null in the chain gives false.
        return event.C().b()?.J() == "WindsongAOB"
    }

    private fun hasFlag(event: O1_2): Boolean {
        // "== true" makes a null value count as not flagged.
        return event.C().c()?.h() == true
    }

    private fun hasSideLoadedTag(event: O1_2): Boolean {
        // Only the exact string "true" matches. "True", or a missing tag, does not.
        return event.N("isSideLoaded") == "true"
    }

    /**
     * With no dot, the whole string is returned.
     */
    private fun lastSegmentOf(string: String): String {
        return string.substringAfterLast(".")
    }
}
