package app.search.storage;

import Bc.i_2;

import android.content.SharedPreferences;

import com.dormeria.feature.ride.creation.search.repositories.AddressRepository;

public abstract class AddressRepositoryModule implements Bc.e {
    /**
     * Builds the address repository from the given preferences; the provider's create result goes
     * through i_2.e before it is cast.
     */
    public static AddressRepository provideAddressRepository(RideDetailsState addressRepositoryProvider, SharedPreferences preferences) {
        return (AddressRepository) i_2.e(addressRepositoryProvider.create(preferences));
    }
}
