package app.search.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.SharedPreferences;

public abstract class AddressFavoriteStoreModule implements Factory {
    /**
     * Builds the store from the given preferences; the provider's create result goes through
     * Preconditions.checkNotNullFromProvides before the cast.
     */
    public static AddressFavoriteStore provideAddressFavoriteStore(PassengerOptionEntity addressFavoriteStoreProvider, SharedPreferences preferences) {
        return (AddressFavoriteStore) Preconditions.checkNotNullFromProvides(addressFavoriteStoreProvider.create(preferences));
    }
}
