/*
 * Declares a favorites store: add one, remove by a string key, a one-time load of the list, and a
 * Flow of the list.
 */
package app.search.storage;

import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface AddressFavoriteStore {

    void add(AddressFavorite addressFavorite);

    Flow<List<AddressFavorite>> favoritesFlow();

    List<AddressFavorite> load();

    void remove(String str);
}
