/*
 * Keeps address favourites as a JSON array under one preferences key, mirrored in a state flow
 * that is read from storage once, at construction. Reads come from the flow's value, not from
 * preferences; each add or remove rewrites the whole array and then sets the flow, so collectors
 * of favoritesFlow see every change.
 */
package app.search.storage

import android.content.SharedPreferences
import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray
import org.json.JSONObject

/** Favourites kept as JSON in the app's preferences; one per place. */
class PreferencesAddressFavoriteStore(private val preferences: SharedPreferences) : AddressFavoriteStore {
    private val favorites = MutableStateFlow(read())

    /**
     * Any favourite with the same placeId is dropped first and the new one appended, so re-adding
     * a place replaces it and moves it to the end.
     */
    override fun add(addressFavorite: AddressFavorite) = write(load().filter { it.placeId != addressFavorite.placeId } + addressFavorite)

    override fun favoritesFlow(): Flow<List<AddressFavorite>> = favorites

    override fun load(): List<AddressFavorite> = favorites.value

    override fun remove(str: String) = write(load().filter { it.placeId != str })

    private fun read(): List<AddressFavorite> {
        // With nothing stored, the default "[]" yields an empty list; an object lacking any of the
        // four keys makes getString throw during construction.
        val array = JSONArray(preferences.getString(KEY, "[]"))
        return List(array.length()) { i ->
            array.getJSONObject(i).run { AddressFavorite(getString("name"), getString("title"), getString("subtitle"), getString("placeId")) }
        }
    }

    private fun write(list: List<AddressFavorite>) {
        val array = JSONArray(list.map { JSONObject(mapOf("name" to it.name, "title" to it.title, "subtitle" to it.subtitle, "placeId" to it.placeId)) })
        // apply() writes to disk in the background; the flow is updated at once without waiting
        // for it.
        preferences.edit().putString(KEY, array.toString()).apply()
        favorites.value = list
    }

    private companion object {
        const val KEY = "address-favorites"
    }
}
