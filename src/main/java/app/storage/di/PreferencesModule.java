package app.storage.di;

import dagger.internal.Preconditions;

import android.content.SharedPreferences;

import app.preferences.BooleanPreference;

public abstract class PreferencesModule implements Bc.e {
    /**
     * Wraps storageModule.create for the given preferences; the result goes through Preconditions.checkNotNullFromProvides before
     * the cast.
     */
    public static BooleanPreference providePreferences(StorageModule storageModule, SharedPreferences sharedPreferences) {
        return (BooleanPreference) Preconditions.checkNotNullFromProvides(storageModule.create(sharedPreferences));
    }
}
