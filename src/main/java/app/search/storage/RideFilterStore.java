/*
 * Declares a filter store: an update from a shared-rides flag and a vehicle type selection, a
 * one-time Set load, and a Flow.
 */
package app.search.storage;

import app.search.filter.ManageSelvaTecAccountState;

import java.util.Set;

import kotlinx.coroutines.flow.Flow;

public interface RideFilterStore {
    void updateFilters(boolean sharedRidesEnabled, ManageSelvaTecAccountState.PassengerDao vehicleTypeIds);

    Set load();

    Flow getFilters();
}
