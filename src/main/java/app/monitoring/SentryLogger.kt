/*
 * Sends app logs to Sentry: info and warn become breadcrumbs, while error adds a breadcrumb and
 * also captures a standalone event. onAttach must run first, since it starts the SDK, sets shared
 * tags and keeps the Sentry user in step with the signed-in user. onDetach disposes that
 * subscription and restarts the SDK with an empty dsn. Every outgoing event passes through
 * filterEvent, which may drop it.
 */
package app.monitoring

import android.content.Context
import app.auth.UserAuthRepository
import app.logging.LogLevel
import app.logging.Logger
import app.optional.getOrNull
import app.rx.RxUtils
import io.reactivex.disposables.Disposable
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.Message
import io.sentry.protocol.User

class SentryLogger(private val context: Context,
                   private val metaData: SentryMetaData,
                   private val userAuthRepo: UserAuthRepository) : Logger.LoggerBackend {

    private var disposable: Disposable? = null

    /**
     * Only DEBUG is turned off, which matches the empty debug method; every other level reaches
     * Sentry.
     */
    override fun isEnabled(level: LogLevel): Boolean {
        return level != LogLevel.DEBUG
    }

    private fun configure(options: SentryAndroidOptions) {
        options.apply {
            // The address is a setting (the manifest's io.sentry.dsn) that points at this machine.
            dsn = dsn ?: DEFAULT_DSN
            release = metaData.versionTag
            environment = metaData.environmentTag
            setEnablePerformanceV2(true)

            // Returning null from this callback makes Sentry discard the event instead of sending
            // it.
            setBeforeSend { event, _ -> filterEvent(event) }
        }
    }

    // Drops simulator, side-loaded and Windsong events.
    private fun filterEvent(event: SentryEvent): SentryEvent? = event.takeUnless {
        // An event matching any one of the three checks becomes null and is never sent.
        SentryUtils.isSimulatorEvent(it) || SentryUtils.isSideLoadedEvent(it) || SentryUtils.isWindsongEvent(it)
    }

    override fun onAttach() {
        // The SDK is started first so the tags set below land on its live scope.
        SentryAndroid.init(context) { configure(it) }
        Sentry.setTag("app_id", metaData.packageName)
        Sentry.setTag("wl_app_id", metaData.wlAppIdTag)
        Sentry.setTag("version", metaData.versionTag)
        Sentry.setTag("environment", metaData.environmentTag)

        // Each emitted user is mapped to its id, which becomes the Sentry user. The subscription
        // is kept so onDetach can dispose it.
        disposable = RxUtils.mapNotNull(userAuthRepo.observeUser()) { it.getOrNull()?.id }
            .subscribe { userId ->
                val user = User().apply { id = userId }
                Sentry.setUser(user)
            }
    }

    override fun onDetach() {
        // Disposing first stops the subscription from setting a user after Sentry is cleared.
        disposable?.dispose()
        SentryUtils.disableSentry(context)
    }

    override fun debug(tag: String, message: String) {
        // Debug messages are not sent.
    }

    override fun info(tag: String, message: String) {
        captureMessage(tag, SentryLevel.INFO, message, null)
    }

    override fun warn(tag: String, message: String?, error: Throwable?) {
        captureMessage(tag, SentryLevel.WARNING, message, error)
    }

    override fun error(tag: String, message: String?, error: Throwable?) {
        // An error therefore yields both a breadcrumb and a separate event with the same message
        // and throwable.
        captureMessage(tag, SentryLevel.ERROR, message, error)
        captureErrorEvent(tag, SentryLevel.ERROR, message, error)
    }

    private fun captureErrorEvent(tag: String,
                                  level: SentryLevel,
                                  message: String?,
                                  error: Throwable?) {
        val event = SentryEvent()
        // Gets the text after the last dot, so "app.ui.MainActivity" is tagged "MainActivity".
        event.setTag("className", SentryUtils.lastSegment(tag))
        event.level = level
        message?.let { event.message = Message().apply { this.message = it } }
        error?.let { event.throwable = it }
        Sentry.captureEvent(event)
    }

    /**
     * The message falls back to the throwable's message; when both are null, no breadcrumb is
     * added.
     */
    private fun captureMessage(tag: String,
                               level: SentryLevel,
                               message: String?,
                               error: Throwable?) {
        (message ?: error?.message)?.let { log ->
            Breadcrumb().apply {
                this.message = log
                category = SentryUtils.lastSegment(tag)
                this.level = level
            }.also { Sentry.addBreadcrumb(it) }
        }
    }

    private companion object {
        /** Used when the manifest names no address: this machine, where nothing listens. */
        const val DEFAULT_DSN = "http://public@127.0.0.1:9/1"
    }
}
