package app.storage.di;

import Bc.i_2;

import android.content.SharedPreferences;

import app.preferences.BooleanPreference;

public abstract class PreferencesModule implements Bc.e {
    /**
     * Wraps storageModule.create for the given preferences; the result goes through i_2.e before
     * the cast.
     */
    public static BooleanPreference providePreferences(StorageModule storageModule, SharedPreferences sharedPreferences) {
        return (BooleanPreference) i_2.e(storageModule.create(sharedPreferences));
    }
}
