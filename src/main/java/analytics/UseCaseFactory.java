/*
 * Dagger factory for the analytics UseCase, combining a FirebaseAnalytics and an
 * EventSourceProvider taken from two providers. get() resolves both providers, casts their untyped
 * results and passes them to the module, and the static method rejects a null return.
 */
package analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UseCaseFactory implements Factory {
    private final AnalyticsModule module;
    private final Provider analyticsProvider;
    private final Provider repositoryProvider;

    public UseCaseFactory(AnalyticsModule module, Provider analyticsProvider, Provider repositoryProvider) {
        this.module = module;
        this.analyticsProvider = analyticsProvider;
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Same as calling the constructor. The three arguments are stored unchecked, so a null
     * provider only fails once get() runs.
     */
    public static UseCaseFactory create(AnalyticsModule module, Provider analyticsProvider, Provider repositoryProvider) {
        return new UseCaseFactory(module, analyticsProvider, repositoryProvider);
    }

    /**
     * Same shape as the other analytics factories: a module call, then Preconditions.checkNotNullFromProvides, then a cast to
     * UseCase.
     */
    public static UseCase provideUseCase(AnalyticsModule module, FirebaseAnalytics firebaseAnalytics, EventSourceProvider eventSourceProvider) {
        return (UseCase)Preconditions.checkNotNullFromProvides(module.provideUseCase(firebaseAnalytics, eventSourceProvider));
    }

    @Override
    public UseCase get() {
        // The analytics provider is read first, then the repository provider. Either one returning
        // the wrong type throws ClassCastException here, before the module is reached.
        return provideUseCase(this.module, (FirebaseAnalytics)this.analyticsProvider.get(), (EventSourceProvider)this.repositoryProvider.get());
    }
}
