package app.search.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.SharedPreferences;

public abstract class RideFilterStoreModule implements Factory {
    /**
     * Builds the filter store from the given preferences; the create result goes through
     * Preconditions.checkNotNullFromProvides first.
     */
    public static RideFilterStore provideRideFilterStore(OnboardingContent rideFilterStoreProvider, SharedPreferences preferences) {
        return (RideFilterStore) Preconditions.checkNotNullFromProvides(rideFilterStoreProvider.create(preferences));
    }
}
