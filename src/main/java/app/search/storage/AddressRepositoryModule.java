package app.search.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.SharedPreferences;

import com.dormeria.feature.ride.creation.search.repositories.AddressRepository;

public abstract class AddressRepositoryModule implements Factory {
    /**
     * Builds the address repository from the given preferences; the provider's create result goes
     * through Preconditions.checkNotNullFromProvides before it is cast.
     */
    public static AddressRepository provideAddressRepository(RideDetailsState addressRepositoryProvider, SharedPreferences preferences) {
        return (AddressRepository) Preconditions.checkNotNullFromProvides(addressRepositoryProvider.create(preferences));
    }
}
