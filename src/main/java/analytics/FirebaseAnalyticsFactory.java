/*
 * Dagger factory that supplies FirebaseAnalytics. get() takes the Application from its provider
 * and hands it through the static method to the module's provideFirebaseAnalytics, where a null
 * result is rejected. Unlike the two sibling factories it uses generic types, so the provider
 * value needs no cast.
 */
package analytics;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
    private final AnalyticsModule module;
    private final Provider<Application> applicationProvider;

    public FirebaseAnalyticsFactory(AnalyticsModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static FirebaseAnalyticsFactory create(AnalyticsModule module, Provider<Application> applicationProvider) {
        return new FirebaseAnalyticsFactory(module, applicationProvider);
    }

    /**
     * Static, so the module call can be made without a factory instance. The result passes through
     * Preconditions.checkNotNullFromProvides before the cast.
     */
    public static FirebaseAnalytics provideFirebaseAnalytics(AnalyticsModule module, Application application) {
        return (FirebaseAnalytics)Preconditions.checkNotNullFromProvides(module.provideFirebaseAnalytics(application));
    }

    @Override
    public FirebaseAnalytics get() {
        // Each call asks the provider and the module again, and nothing here keeps the first
        // instance.
        return provideFirebaseAnalytics(this.module, this.applicationProvider.get());
    }
}
