package analytics

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics

/** Provides the analytics service that the tracker sends its events to. */
class AnalyticsModule {
    fun provideFirebaseAnalytics(application: Application): FirebaseAnalytics = FirebaseAnalytics.getInstance(application)
}
