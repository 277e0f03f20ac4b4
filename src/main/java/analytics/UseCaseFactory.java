package analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

import Bc.e;
import Bc.i_2;
import gd.a_2;

public final class UseCaseFactory implements e {
    private final AnalyticsModule module;
    private final a_2 analyticsProvider;
    private final a_2 repositoryProvider;

    public UseCaseFactory(AnalyticsModule module, a_2 analyticsProvider, a_2 repositoryProvider) {
        this.module = module;
        this.analyticsProvider = analyticsProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static UseCaseFactory create(AnalyticsModule module, a_2 analyticsProvider, a_2 repositoryProvider) {
        return new UseCaseFactory(module, analyticsProvider, repositoryProvider);
    }

    /**
     * Same shape as the other analytics factories: a module call, then i_2.e, then a cast to
     * UseCase.
     */
    public static UseCase provideUseCase(AnalyticsModule module, FirebaseAnalytics firebaseAnalytics, EventSourceProvider eventSourceProvider) {
        return (UseCase)i_2.e(module.provideUseCase(firebaseAnalytics, eventSourceProvider));
    }

    /**
     * FirebaseAnalytics is requested before the repository on every call; nothing is cached here.
     */
    @Override
    public UseCase get() {
        return provideUseCase(this.module, (FirebaseAnalytics)this.analyticsProvider.get(), (EventSourceProvider)this.repositoryProvider.get());
    }
}
