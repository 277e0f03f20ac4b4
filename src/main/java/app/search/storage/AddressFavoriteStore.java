package app.search.storage;

import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite;

import java.util.List;

import qd.g_2;

/**
 * remove takes a String key, while add takes a full AddressFavorite object.
 */
public interface AddressFavoriteStore {

    void add(AddressFavorite addressFavorite);

    g_2 favoritesFlow();

    List load();

    void remove(String str);
}
