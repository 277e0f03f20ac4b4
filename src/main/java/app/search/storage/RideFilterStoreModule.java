package app.search.storage;

import Bc.i_2;

import android.content.SharedPreferences;

public abstract class RideFilterStoreModule implements Bc.e {
    /**
     * Builds the filter store from the given preferences; the create result goes through i_2.e
     * first.
     */
    public static RideFilterStore provideRideFilterStore(OnboardingContent rideFilterStoreProvider, SharedPreferences preferences) {
        return (RideFilterStore) i_2.e(rideFilterStoreProvider.create(preferences));
    }
}
