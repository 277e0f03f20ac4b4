package app.monitoring

import android.content.Context
import app.auth.UserAuthRepository
import app.logging.LogLevel
import app.logging.Logger
import app.optional.getOrNull
import app.rx.RxUtils
import Gc.b_2
import io.sentry.O1_2
import io.sentry.V1_2
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.n0_2
import io.sentry.e
import io.sentry.i1_2
import io.sentry.protocol.C_2
import io.sentry.protocol.k_2

/**
 * DEBUG is off in both isEnabled and debug(). error() reports twice.
 */
class SentryLogger(private val context: Context,
                   private val metaData: SentryMetaData,
                   private val userAuthRepo: UserAuthRepository) : Logger.LoggerBackend {

    private var disposable: b_2? = null

    /**
     * Keep this in line with debug(), which sends nothing.
     */
    override fun isEnabled(level: LogLevel): Boolean {
        return level != LogLevel.DEBUG
    }

    private fun configure(options: SentryAndroidOptions) {
        options.apply {
            dsn = "https://PUBLIC_KEY@ORG_ID.ingest.sentry.io/PROJECT_ID"
            release = metaData.versionTag
            environment = metaData.environmentTag
            setEnablePerformanceV2(true)

            // A null result from filterEvent drops the event.
            setBeforeSend { event, _ -> filterEvent(event) }
        }
    }

    // Drops flagged, side-loaded and Windsong events.
    private fun filterEvent(event: O1_2): O1_2? = event.takeUnless {
        SentryUtils.isFlaggedEvent(it) || SentryUtils.isSideLoadedEvent(it) || SentryUtils.isWindsongEvent(it)
    }

    override fun onAttach() {
        n0_2.f(context) { configure(it) }
        // The fixed packageName goes with the per-build tags.
        i1_2.z("app_id", metaData.packageName)
        i1_2.z("wl_app_id", metaData.wlAppIdTag)
        i1_2.z("version", metaData.versionTag)
        i1_2.z("environment", metaData.environmentTag)

        // The lambda yields null when there is no user or the user has no id.
        disposable = RxUtils.mapNotNull(userAuthRepo.observeUser()) { it.getOrNull()?.id }
            .m0 { userId ->
                val user = C_2().apply { n(userId) }
                i1_2.A(user)
            }
    }

    override fun onDetach() {
        // The subscription is disposed before the options are cleared.
        disposable?.dispose()
        SentryUtils.disableSentry(context)
    }

    override fun debug(tag: String, message: String) {
        // Debug messages are not sent.
    }

    override fun info(tag: String, message: String) {
        captureMessage(tag, V1_2.INFO, message, null)
    }

    override fun warn(tag: String, message: String?, error: Throwable?) {
        captureMessage(tag, V1_2.WARNING, message, error)
    }

    /**
     * Sends a message through captureMessage and a separate event through captureErrorEvent.
     */
    override fun error(tag: String, message: String?, error: Throwable?) {
        captureMessage(tag, V1_2.ERROR, message, error)
        captureErrorEvent(tag, V1_2.ERROR, message, error)
    }

    private fun captureErrorEvent(tag: String,
                                  level: V1_2,
                                  message: String?,
                                  error: Throwable?) {
        val event = O1_2()
        // "className" holds the text after the last dot of tag, for example "a.b.Foo" gives "Foo".
        event.d0("className", SentryUtils.lastSegment(tag))
        event.B0(level)
        // Message and error are each added only when non-null.
        message?.let { event.C0(k_2().apply { d(it) }) }
        error?.let { event.f0(it) }
        i1_2.g(event)
    }

    /**
     * Falls back to error's message when message is null. When both are null, nothing is recorded.
     */
    private fun captureMessage(tag: String,
                               level: V1_2,
                               message: String?,
                               error: Throwable?) {
        (message ?: error?.message)?.let { log ->
            e().apply {
                k(log)
                h(SentryUtils.lastSegment(tag))
                j(level)
            }.also { i1_2.d(it) }
        }
    }
}
