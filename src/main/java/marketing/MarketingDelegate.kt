package marketing

import android.app.Application
import android.app.NotificationManager
import com.urbanairship.UAirship
import com.urbanairship.f_2
import com.urbanairship.messagecenter.r_2
import config.AirshipConfigSource
import app.environment.EnvironmentConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging.LogLevel
import app.logging.Logger
import marketingmodule.MarketingModule
import marketingmodule.MessageFilter
import notifications.DefaultChannel

internal class MarketingDelegate(
    private val application: Application,
    private val listener: MessageFilter,
    private val airshipConfig: AirshipConfigSource.Config,
    private val environment: EnvironmentConfig,
) : MarketingModule {

    /**
     * Built on first access, so resources are looked up then rather than at construction, and only
     * once.
     */
    private val marketingConfigLazy = lazy { MarketingConfig(application, airshipConfig, environment) }

    private val marketingConfig: MarketingConfig by marketingConfigLazy

    /**
     * Each message goes to listener.accept, and its result is what the lambda returns.
     */
    private val messageFilter = r_2.a_2 { message ->
        listener.accept(message)
    }

    /**
     * Called whenever push or marketing features are turned on, so the channel uses the configured
     * name and default importance.
     */
    private fun createDefaultChannel() {
        val defaultChannel =
            DefaultChannel(
                "com.urbanairship.default",
                marketingConfig.notificationChannelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )

        UAirship.L().A().B().d(defaultChannel)
    }

    override suspend fun initialize() {
        // error() throws IllegalStateException before any setup is done; the message carries only
        // masked secrets.
        if (marketingConfig.isIncomplete()) {
            error("Marketing is enabled but not all override values are provided! Config: $marketingConfig")
        }

        // The guard skips building the string when INFO is off.
        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Initialize marketing with config $marketingConfig")
        }

        val configOptions = marketingConfig.toAirshipConfigOptions()

        fun configureMessageCenter(airship: UAirship) {
            // Message Center
            r_2.s().k().k()
            r_2.s().r(messageFilter)
        }

        // This scope is not kept or cancelled, so the launched work is not tied to the caller.
        // Main.immediate runs it at once if already on the main thread.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            UAirship.O(
                application,
                configOptions
            ) { airship -> configureMessageCenter(airship) }
        }
    }

    override suspend fun deleteMessages(messageIds: Collection<String>) {
        // An empty collection returns without logging or any call.
        if (messageIds.isEmpty()) return

        // toSet drops duplicate ids.
        val ids = messageIds.toSet()

        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Deleting message center messages with ids: $ids")
        }

        r_2.s().k().g(ids)
    }

    override suspend fun setPushEnabled(enabled: Boolean) {
        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Change push state to $enabled")
        }

        if (enabled) {
            UAirship.L().z().d(f_2.c.e)
            createDefaultChannel()
        } else {
            UAirship.L().z().c(f_2.c.e)
        }

        // Turning push off passes isMessageCenterEnabled(), so this stays true while the message
        // center is on.
        UAirship.L().A().apply {
            if (enabled) {
                Z(true)
            } else {
                Z(isMessageCenterEnabled())
            }
        }
    }

    override suspend fun setNamedUser(id: String?) {
        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Set named user to $id")
        }

        // Only a non-null id calls d(f_2.c.h), and it does so before G(id); null goes straight to
        // I().
        if (id != null) {
            UAirship.L().z().d(f_2.c.h)

            UAirship.L().o().G(id)
        } else {
            UAirship.L().o().I()
        }
    }

    override suspend fun setMarketingFeaturesEnabled(enabled: Boolean) {
        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Set marketing features to $enabled")
        }

        if (enabled) {
            UAirship.L().z().d(f_2.c.h, f_2.c.c_3, f_2.c.g)
            createDefaultChannel()
        } else {
            // Disabling also passes f_2.c.e and f_2.c.d, which enabling does not; only
            // setPushEnabled and setMessageCenterEnabled pass them to d again.
            UAirship.L().z()
                .c(f_2.c.e, f_2.c.d, f_2.c.h, f_2.c.c_3, f_2.c.g)
        }

        UAirship.L().A().Z(enabled)
    }

    override suspend fun isPushEnabled(): Boolean {
        return UAirship.L().z().k(f_2.c.e)
    }

    override suspend fun setAnalyticsEnabled(enabled: Boolean) {
        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Set analytics to $enabled")
        }
        // An enable request is ignored when the config has analytics off; disabling always goes
        // through.
        if (enabled && !marketingConfig.analyticsEnabled) {
            if (Logger.isLoggable(LogLevel.INFO)) {
                Logger.info("Airship", "Will not enable analytics when it's not enabled in configuration")
            }
            return
        }

        if (enabled) {
            UAirship.L().z().d(f_2.c.f)
        } else {
            UAirship.L().z().c(f_2.c.f)
        }
    }

    override suspend fun isMessageCenterEnabled(): Boolean {
        return UAirship.L().z().k(f_2.c.d)
    }

    override suspend fun setMessageCenterEnabled(enabled: Boolean) {
        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info("Airship", "Change message center state to $enabled")
        }

        if (enabled) {
            UAirship.L().z().d(f_2.c.d)
        } else {
            UAirship.L().z().c(f_2.c.d)
        }

        // isPushEnabled() is read after the change above and keeps this true while push is on.
        UAirship.L().A().Z(isPushEnabled() || enabled)
    }
}
