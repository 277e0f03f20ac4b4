package analytics;

import Dc.o_2;

/**
 * EventRepositoryFactory produces instances from AnalyticsModule.provideRepository.
 */
public interface EventSourceProvider {
    o_2 getEvents();
}
