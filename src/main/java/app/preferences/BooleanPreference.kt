/*
 * Wraps one SharedPreferences boolean key: reads return the given default until a value is
 * written, and writes go through apply(), which saves in the background.
 */
package app.preferences

import android.content.SharedPreferences

/** One stored on/off setting; [default] while the key is unset. */
class BooleanPreference(private val preferences: SharedPreferences, private val key: String, private val default: Boolean) {
    fun get(): Boolean = preferences.getBoolean(key, default)

    fun setValue(value: Boolean) = preferences.edit().putBoolean(key, value).apply()
}

object PreferenceFactory {
    fun booleanPreference(preferences: SharedPreferences, key: String, default: Boolean) =
        BooleanPreference(preferences, key, default)
}
