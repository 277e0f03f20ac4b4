/*
 * Dagger factory that builds an EventSourceProvider by taking an EventDataSource and a ProfileApi
 * from two providers and passing them to the module's provideRepository. get() resolves both
 * providers on each call and delegates to the static method, which rejects a null module result.
 */
package analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import api.ProfileApi;
import data.EventDataSource;
import javax.inject.Provider;

public final class EventRepositoryFactory implements Factory {
    private final AnalyticsModule module;
    private final Provider dataSourceProvider;
    private final Provider profileApiProvider;

    public EventRepositoryFactory(AnalyticsModule module, Provider dataSourceProvider, Provider profileApiProvider) {
        this.module = module;
        this.dataSourceProvider = dataSourceProvider;
        this.profileApiProvider = profileApiProvider;
    }

    public static EventRepositoryFactory create(AnalyticsModule module, Provider dataSourceProvider, Provider profileApiProvider) {
        return new EventRepositoryFactory(module, dataSourceProvider, profileApiProvider);
    }

    /**
     * Static entry point. The result goes through Preconditions.checkNotNullFromProvides and is then cast, so a module value that
     * is not an EventSourceProvider throws ClassCastException.
     */
    public static EventSourceProvider provideRepository(AnalyticsModule module, EventDataSource dataSource, ProfileApi profileApi) {
        return (EventSourceProvider)Preconditions.checkNotNullFromProvides(module.provideRepository(dataSource, profileApi));
    }

    @Override
    public EventSourceProvider get() {
        // The Providers are raw, so each value is cast here, and a provider that yields another
        // type fails with ClassCastException before the module is called. The data source is
        // fetched before the profile API, and nothing is cached between calls.
        return provideRepository(this.module, (EventDataSource)this.dataSourceProvider.get(), (ProfileApi)this.profileApiProvider.get());
    }
}
