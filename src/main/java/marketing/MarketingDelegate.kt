/*
 * Implements MarketingModule on top of the Airship SDK. initialize validates the lazily built
 * MarketingConfig, then starts UAirship.takeOff with options whose enabled features are NONE, so
 * push, contacts, analytics and the rest stay off until the setters below enable them through the
 * privacy manager. The other methods reach Airship through UAirship.shared() and
 * MessageCenter.shared(), so they belong after initialize. setPushEnabled and
 * setMessageCenterEnabled each recompute the user-notifications switch from both features.
 */
package marketing

import android.app.Application
import android.app.NotificationManager
import com.urbanairship.UAirship
import com.urbanairship.PrivacyManager
import com.urbanairship.messagecenter.MessageCenter
import config.AirshipConfigSource
import app.environment.EnvironmentConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging.LogLevel
import app.logging.Logger
import marketingmodule.MarketingModule
import marketingmodule.MessageFilter
import com.urbanairship.push.notifications.NotificationChannelCompat

internal class MarketingDelegate(
    private val application: Application,
    private val listener: MessageFilter,
    private val airshipConfig: AirshipConfigSource.Config,
    private val environment: EnvironmentConfig,
) : MarketingModule {

    /**
     * MarketingConfig is built on first read rather than in the constructor, and every method then
     * reuses the same instance.
     */
    private val marketingConfigLazy = lazy { MarketingConfig(application, airshipConfig, environment) }

    private val marketingConfig: MarketingConfig by marketingConfigLazy

    /**
     * Adapts the app's MessageFilter to Airship's listener type; the listener's answer for each
     * message goes back to Message Center unchanged.
     */
    private val messageFilter = MessageCenter.OnShowMessageCenterListener { message ->
        listener.accept(message)
    }

    private fun createDefaultChannel() {
        // The id matches the channel set in toAirshipConfigOptions, so default notifications use
        // this channel, shown under the name from the config.
        val defaultChannel =
            NotificationChannelCompat(
                "com.urbanairship.default",
                marketingConfig.notificationChannelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )

        UAirship.shared().pushManager.notificationChannelRegistry.createNotificationChannel(defaultChannel)
    }

    override suspend fun initialize() {
        // error throws IllegalStateException with the config in its message; secrets appear masked
        // through MarketingConfig.toString.
        if (marketingConfig.isIncomplete()) {
            error("Marketing is enabled but not all override values are provided! Config: $marketingConfig")
        }

        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Initialize marketing with config $marketingConfig")
        }

        val configOptions = marketingConfig.toAirshipConfigOptions()

        // Runs as the takeOff callback once Airship is ready: it starts an inbox fetch and
        // installs messageFilter for shown messages.
        fun configureMessageCenter(airship: UAirship) {
            // Message Center
            MessageCenter.shared().inbox.fetchMessages()
            MessageCenter.shared().setOnShowMessageCenterListener(messageFilter)
        }

        // The launched job is not awaited, so when called off the main thread, initialize can
        // return before takeOff runs; on the main thread, Main.immediate runs it at once.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            UAirship.takeOff(
                application,
                configOptions
            ) { airship -> configureMessageCenter(airship) }
        }
    }

    override suspend fun deleteMessages(messageIds: Collection<String>) {
        if (messageIds.isEmpty()) return

        // Converting to a set drops duplicate ids, so ["a","a","b"] becomes {a, b}. An empty
        // collection returns above without logging.
        val ids = messageIds.toSet()

        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Deleting message center messages with ids: $ids")
        }

        MessageCenter.shared().inbox.deleteMessages(ids)
    }

    override suspend fun markMessagesRead(messageIds: Collection<String>) {
        if (messageIds.isEmpty()) return

        val ids = messageIds.toSet()

        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Marking message center messages read with ids: $ids")
        }

        MessageCenter.shared().inbox.markMessagesRead(ids)
    }

    override suspend fun setPushEnabled(enabled: Boolean) {
        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Change push state to $enabled")
        }

        if (enabled) {
            UAirship.shared().privacyManager.enable(PrivacyManager.Feature.PUSH)
            // Enabling push also registers the default notification channel; disabling leaves the
            // channel in place.
            createDefaultChannel()
        } else {
            UAirship.shared().privacyManager.disable(PrivacyManager.Feature.PUSH)
        }

        UAirship.shared().pushManager.apply {
            if (enabled) {
                setUserNotificationsEnabled(true)
            } else {
                // Disabling push keeps user notifications on while Message Center is enabled; for
                // example, enabled=false with MESSAGE_CENTER on still passes true.
                setUserNotificationsEnabled(isMessageCenterEnabled())
            }
        }
    }

    override suspend fun setNamedUser(id: String?) {
        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Set named user to $id")
        }

        // Only a non-null id enables CONTACTS, and it does so before identify(id); null goes straight
        // to reset().
        if (id != null) {
            UAirship.shared().privacyManager.enable(PrivacyManager.Feature.CONTACTS)

            UAirship.shared().contact.identify(id)
        } else {
            UAirship.shared().contact.reset()
        }
    }

    override suspend fun setMarketingFeaturesEnabled(enabled: Boolean) {
        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Set marketing features to $enabled")
        }

        if (enabled) {
            // Enabling turns on only these three features plus the default channel, and push and
            // Message Center keep their current state.
            UAirship.shared().privacyManager.enable(PrivacyManager.Feature.CONTACTS, PrivacyManager.Feature.IN_APP_AUTOMATION, PrivacyManager.Feature.TAGS_AND_ATTRIBUTES)
            createDefaultChannel()
        } else {
            // Disabling also passes PUSH and MESSAGE_CENTER, which enabling does not; only
            // setPushEnabled and setMessageCenterEnabled enable them again.
            UAirship.shared().privacyManager
                .disable(PrivacyManager.Feature.PUSH, PrivacyManager.Feature.MESSAGE_CENTER, PrivacyManager.Feature.CONTACTS, PrivacyManager.Feature.IN_APP_AUTOMATION, PrivacyManager.Feature.TAGS_AND_ATTRIBUTES)
        }

        // Unlike the push and Message Center setters, this sets user notifications directly from
        // enabled.
        UAirship.shared().pushManager.setUserNotificationsEnabled(enabled)
    }

    override suspend fun isPushEnabled(): Boolean {
        return UAirship.shared().privacyManager.isEnabled(PrivacyManager.Feature.PUSH)
    }

    override suspend fun setAnalyticsEnabled(enabled: Boolean) {
        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Set analytics to $enabled")
        }
        // A request to enable is refused when the config has analytics off, and the feature stays
        // as it was; disabling is always applied.
        if (enabled && !marketingConfig.analyticsEnabled) {
            if (Logger.isLoggable(LogLevel.INFO)) {
                Logger.info("Airship", "Will not enable analytics when it's not enabled in configuration")
            }
            return
        }

        if (enabled) {
            UAirship.shared().privacyManager.enable(PrivacyManager.Feature.ANALYTICS)
        } else {
            UAirship.shared().privacyManager.disable(PrivacyManager.Feature.ANALYTICS)
        }
    }

    override suspend fun isMessageCenterEnabled(): Boolean {
        return UAirship.shared().privacyManager.isEnabled(PrivacyManager.Feature.MESSAGE_CENTER)
    }

    override suspend fun setMessageCenterEnabled(enabled: Boolean) {
        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Change message center state to $enabled")
        }

        if (enabled) {
            UAirship.shared().privacyManager.enable(PrivacyManager.Feature.MESSAGE_CENTER)
        } else {
            UAirship.shared().privacyManager.disable(PrivacyManager.Feature.MESSAGE_CENTER)
        }

        // Example: push off and enabled=false gives false, while push on keeps notifications on
        // whatever the Message Center state.
        UAirship.shared().pushManager.setUserNotificationsEnabled(isPushEnabled() || enabled)
    }
}
