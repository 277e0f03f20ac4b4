/*
 * Runs the app's start as an ordered list of steps, each taking the application and filling global
 * instance slots that other code reads later. The first step builds one AppModule and hands it out
 * under several interfaces. Later steps read what it assigned: the logging and messaging steps
 * cast AppComponent.instance back to AppModule and use UserAuthRepository.instance. So the list
 * must run in this order. The remaining steps wire analytics to Firebase, set the map renderer and
 * passenger database, and set the monitoring and resume-tracking components.
 */
package startup

import analytics.AnalyticsModule
import analytics.AnalyticsTracker
import analytics.FirebaseAnalyticsFactory
import android.os.Bundle
import app.analytics.NameValueEntry
import app.auth.UserAuthRepository
import app.component.AppComponent
import androidx.room.Room
import app.logging.Logger
import app.maps.MapRenderers
import com.dormeria.feature.ride.creation.actions.util.PassengerDatabase
import maps.RecordingMapRenderer
import app.monitoring.LoggerFactory
import app.monitoring.LoggerProvider
import app.navigation.AppNavigationConfig
import app.payment.AppServices
import app.payment.PaymentServices
import core.AppModule
import core.AppSettings
import core.StartupStep
import monitoring.MonitoringComponent
import monitoring.StartTracker
import resumetracking.ResumeTracker
import sessionmonitoring.ResumeTrackingComponent

/** The app's start, in order: every app-wide singleton is made and assigned here. */
object StartupSteps {
    /**
     * Moving any later step ahead of the first one, or assigning an AppComponent that is not an
     * AppModule, makes the casts and instance reads below fail.
     */
    val steps: List<StartupStep> = listOf(
        StartupStep { application ->
            val module = AppModule(application)
            // The same AppModule object fills this slot and the AppSettings, AppNavigationConfig
            // and marketing-settings slots, so all of them share one state.
            AppComponent.instance = module
            AppSettings.instance = module
            AppNavigationConfig.instance = module
            UserAuthRepository.instance = module.auth
            app.whitelabel.MarketingSettingsContent.instance = module
            app.support.SupportComponent.instance = object : app.support.SupportComponent { override val messageSource: app.support.SupportMessageSource = app.support.SupportModule().provideSupportNotifierImpl() }
            // PaymentServices is built from the module's API service and preferences, and the
            // booking purchase contract is set to that same object's bookingPurchase, so both
            // slots use one instance.
            AppServices.instance = PaymentServices(module.apiService, module.sharedPreferences()).also { app.payment.PurchaseBookingContract.instance = it.bookingPurchase }
        },
        StartupStep { application ->
            val factory = LoggerFactory()
            val metaData = factory.createMetaData(application.packageName, "1.0", (AppComponent.instance as AppModule).environment)
            // The logger gets the auth repository that the first step assigned.
            val backend = factory.createLogger(application, metaData, UserAuthRepository.instance)
            // One backend serves both the LoggerProvider slot and Logger's static backend, so
            // either path writes to the same logger.
            LoggerProvider.instance = object : LoggerProvider {
                override val logger = backend
            }
            Logger.setBackend(backend)
        },
        StartupStep { application -> startMessaging(application, UserAuthRepository.instance, (AppComponent.instance as AppModule).environment) },
        StartupStep { application ->
            val firebase = FirebaseAnalyticsFactory.create(AnalyticsModule()) { application }.get()
            // Each analytics record becomes a Firebase event named after record.eventName.
            AnalyticsTracker.backend = { record ->
                firebase.logEvent(record.eventName, Bundle().apply {
                    /**
                     * Only NameValueEntry items become parameters, and others are dropped; values
                     * are stored as strings, so an entry named "count" with value 3 is sent as
                     * "3".
                     */
                    record.data.filterIsInstance<NameValueEntry>().forEach { putString(it.name, it.value.toString()) }
                })
            }
        },
        StartupStep { application ->
            // ride creation: the map is drawn by the renderer stand-in; the last passenger is kept in a Room store
            MapRenderers.factory = RecordingMapRenderer()
            PassengerDatabase.instance = Room.databaseBuilder(application, PassengerDatabase::class.java, "passengers").build()
        },
        StartupStep {
            // One StartTracker is created here and returned by every startTracker() call, whereas
            // resumeTracker() builds a new ResumeTracker on each call.
            val startTracker = StartTracker()
            MonitoringComponent.instance = object : MonitoringComponent {
                override fun startTracker() = startTracker
            }
            ResumeTrackingComponent.instance = object : ResumeTrackingComponent {
                override fun resumeTracker() = ResumeTracker { Logger.info(this, "app resumed") }
            }
        },
    )
}
