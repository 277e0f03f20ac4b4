package analytics;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import Bc.e;
import Bc.i_2;
import gd.a_2;

public final class FirebaseAnalyticsFactory implements e {
    private final AnalyticsModule module;
    private final a_2 applicationProvider;

    public FirebaseAnalyticsFactory(AnalyticsModule module, a_2 applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static FirebaseAnalyticsFactory create(AnalyticsModule module, a_2 applicationProvider) {
        return new FirebaseAnalyticsFactory(module, applicationProvider);
    }

    /**
     * Static, so the module call can be made without a factory instance. The result passes through
     * i_2.e before the cast.
     */
    public static FirebaseAnalytics provideFirebaseAnalytics(AnalyticsModule module, Application application) {
        return (FirebaseAnalytics)i_2.e(module.provideFirebaseAnalytics(application));
    }

    /**
     * Resolves the Application from the provider on every call, so no instance is cached here.
     */
    @Override
    public FirebaseAnalytics get() {
        return provideFirebaseAnalytics(this.module, (Application)this.applicationProvider.get());
    }
}
