package app.search.storage;

import Bc.i_2;

import android.content.SharedPreferences;

public abstract class AddressFavoriteStoreModule implements Bc.e {
    /**
     * Builds the store from the given preferences; the provider's create result goes through i_2.e
     * before the cast.
     */
    public static AddressFavoriteStore provideAddressFavoriteStore(PassengerOptionEntity addressFavoriteStoreProvider, SharedPreferences preferences) {
        return (AddressFavoriteStore) i_2.e(addressFavoriteStoreProvider.create(preferences));
    }
}
