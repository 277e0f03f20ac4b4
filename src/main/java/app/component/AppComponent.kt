package app.component

import app.payment.AppServices
import app.selvatec.ManageSelvaTecAccountState
import app.onboarding.OnboardingContent
import app.loading.LoadResult
import com.dormeria.ui.screens.main.MainActivity
import app.terms.TermsState
import app.navigation.AppNavigationConfig
import app.network.NetworkModule
import app.review.ReviewService
import core.AppSettings
import app.theme.ThemeProvider
import app.locale.LocaleProvider
import app.textfield.ExposedTextField
import app.analytics.AnalyticsTracker
import app.process.ProcessObserver
import app.environment.EnvironmentProvider
import app.storage.StorageModule
import app.clock.ClockProvider
import app.ride.RideDetailsState
import app.tracking.TrackingProvider
import app.screens.ScreenNavigator
import app.whitelabel.MarketingSettingsContent
import app.survey.SurveyProvider
import app.session.SessionProvider
import app.errors.ErrorReporter
import app.support.SupportComponent
import app.images.ImageCache
import app.consent.ConsentProvider
import app.features.FeatureFlags
import app.permissions.PermissionChecker
import app.config.AppEnvironment
import app.address.AddressFormatterProvider
import app.lifecycle.LifecycleHooks
import app.routing.RouteResolver
import app.viewmodel.ViewModelFactory

/**
 * Aggregates every app-wide provider interface into one type, so a single object can satisfy any
 * of them.
 */
interface AppComponent : TermsState, ReviewService, AppSettings, ThemeProvider, LocaleProvider, ExposedTextField, LoadResult, AppServices, AnalyticsTracker, ProcessObserver, EnvironmentProvider, StorageModule, ClockProvider, RideDetailsState, TrackingProvider, ScreenNavigator, MarketingSettingsContent, NetworkModule, SurveyProvider, SessionProvider, ErrorReporter, ManageSelvaTecAccountState, AppNavigationConfig, SupportComponent, ImageCache, ConsentProvider, FeatureFlags, PermissionChecker, AppEnvironment, AddressFormatterProvider, LifecycleHooks, OnboardingContent, RouteResolver {

    val rootComponent: ViewModelFactory

    /**
     * Injects the dependencies that MainActivity declares.
     */
    fun inject(activity: MainActivity)

    companion object {
        // Holds the process-wide component. Reading it before it is assigned throws
        // UninitializedPropertyAccessException, so it has to be set before any code that uses it
        // runs.
        lateinit var instance: AppComponent
    }
}
