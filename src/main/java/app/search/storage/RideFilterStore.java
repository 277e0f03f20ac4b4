package app.search.storage;

import app.search.filter.ManageSelvaTecAccountState;

import java.util.Set;

import qd.g_2;

public interface RideFilterStore {
    /**
     * Sets the shared-rides flag and the vehicle type ids together in one call.
     */
    void updateFilters(boolean sharedRidesEnabled, ManageSelvaTecAccountState.PassengerDao vehicleTypeIds);

    Set load();

    g_2 getFilters();
}
