package analytics;

import Bc.e;
import Bc.i_2;
import api.ProfileApi;
import data.EventDataSource;
import gd.a_2;

public final class EventRepositoryFactory implements e {
    private final AnalyticsModule module;
    private final a_2 dataSourceProvider;
    private final a_2 profileApiProvider;

    public EventRepositoryFactory(AnalyticsModule module, a_2 dataSourceProvider, a_2 profileApiProvider) {
        this.module = module;
        this.dataSourceProvider = dataSourceProvider;
        this.profileApiProvider = profileApiProvider;
    }

    public static EventRepositoryFactory create(AnalyticsModule module, a_2 dataSourceProvider, a_2 profileApiProvider) {
        return new EventRepositoryFactory(module, dataSourceProvider, profileApiProvider);
    }

    /**
     * Static entry point. The result goes through i_2.e and is then cast, so a module value that
     * is not an EventSourceProvider throws ClassCastException.
     */
    public static EventSourceProvider provideRepository(AnalyticsModule module, EventDataSource dataSource, ProfileApi profileApi) {
        return (EventSourceProvider)i_2.e(module.provideRepository(dataSource, profileApi));
    }

    /**
     * Both providers are queried on every call, the data source first and then the profile API;
     * nothing is cached.
     */
    @Override
    public EventSourceProvider get() {
        return provideRepository(this.module, (EventDataSource)this.dataSourceProvider.get(), (ProfileApi)this.profileApiProvider.get());
    }
}
