package startup

import android.app.Application
import app.auth.UserAuthRepository
import app.core.AppEnvironment
import app.core.CoreComponent
import app.environment.EnvironmentConfig
import app.inbox.InboxMessagesProvider
import app.logging.Logger
import app.push.InboxMessageSource
import config.AirshipConfigSource
import kotlinx.coroutines.runBlocking
import marketing.MarketingComponentFactory
import marketingmodule.MarketingModule
import marketingmodule.MessageFilter

/** The keys of the messaging SDK stand-in (stubs/), which runs on this machine. */
private const val LOCAL_APP_KEY = "local-app-key"
private const val LOCAL_APP_SECRET = "local-app-secret"

/** The messaging part of the start: the marketing module over the messaging SDK and its inbox. */
fun startMessaging(application: Application, auth: UserAuthRepository, environment: EnvironmentConfig) {
    CoreComponent.instance = object : CoreComponent {
        override val application = application
    }
    AppEnvironment.instance = object : AppEnvironment {
        override val userAuthRepository = auth
    }
    MarketingModule.instance = MarketingComponentFactory().createModule(
        application,
        MessageFilter { false },
        AirshipConfigSource.Config(false, LOCAL_APP_KEY, LOCAL_APP_SECRET, LOCAL_APP_KEY, LOCAL_APP_SECRET),
        environment,
    )
    // The SDK takes off at once on the main thread.
    try {
        runBlocking { MarketingModule.instance.initialize() }
    } catch (e: Exception) {
        Logger.error("Airship", "Marketing module failed to initialize", e)
    }
    InboxMessagesProvider.instance = InboxMessageSource()
}
