/*
 * One global instance hands out the app's SharedPreferences, and it must be set before anything
 * reads it.
 */
package core

import android.content.SharedPreferences

/** The app's settings storage. */
interface AppSettings {
    fun sharedPreferences(): SharedPreferences

    companion object {
        lateinit var instance: AppSettings
    }
}
