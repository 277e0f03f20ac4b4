/*
 * Builds the storage accessors from a settings dependency and an app dependency. The builder uses
 * a new StorageModule, requires both dependencies, and hands all three to the implementation.
 * Storage and preference store each wrap a BooleanPreference that StorageModule creates from the
 * settings' SharedPreferences, while the repository takes the app dependency's discount option.
 * Nothing is cached: every accessor call builds its objects again.
 */
package app.storage.di;

import dagger.internal.Preconditions;

import android.content.SharedPreferences;

import app.storage.PreferenceStore;
import app.storage.Repository;
import app.storage.Storage;

public abstract class StorageComponent {

    public static final class StorageComponentBuilder {
        private StorageModule storageModule;
        private app.core.PassengerDao appDeps;
        private core.AppSettings preferencesDeps;

        public StorageAccess build() {
            // The builder has no setter for storageModule, so build always fills it here with a
            // StorageModule from its no-arg constructor.
            if (this.storageModule == null) {
                this.storageModule = new StorageModule();
            }
            // Throws IllegalStateException if setPreferencesDeps, then setAppDeps, was never
            // called; the checks run in that order.
            Preconditions.checkBuilderRequirement(this.preferencesDeps, core.AppSettings.class);
            Preconditions.checkBuilderRequirement(this.appDeps, app.core.PassengerDao.class);
            return new StorageComponentImpl(this.storageModule, this.preferencesDeps, this.appDeps);
        }

        public StorageComponentBuilder setAppDeps(app.core.PassengerDao passengerDao) {
            this.appDeps = (app.core.PassengerDao) Preconditions.checkNotNull(passengerDao);
            return this;
        }

        public StorageComponentBuilder setPreferencesDeps(core.AppSettings appSettings) {
            this.preferencesDeps = (core.AppSettings) Preconditions.checkNotNull(appSettings);
            return this;
        }

        private StorageComponentBuilder() {
        }
    }

    public static StorageComponentBuilder builder() {
        return new StorageComponentBuilder();
    }

    private static final class StorageComponentImpl implements StorageAccess {
        private final StorageComponentImpl storageComponentImpl = this;
        private final app.core.PassengerDao appDeps;
        private final StorageModule storageModule;
        private final core.AppSettings preferencesDeps;

        /**
         * Asks the settings for SharedPreferences on each call and throws NullPointerException if
         * they return null; storageModule.create then runs again, once for every storage() and
         * preferenceStore() call.
         */
        private app.preferences.BooleanPreference providePreferences() {
            return PreferencesModule.providePreferences(this.storageModule, (SharedPreferences) Preconditions.checkNotNullFromComponent(this.preferencesDeps.sharedPreferences()));
        }

        private app.storage.StorageImpl createStore() {
            return new app.storage.StorageImpl(providePreferences());
        }

        /**
         * Throws NullPointerException when the app dependency's discountOption() returns null.
         */
        private app.storage.RepositoryImpl createRepository() {
            return new app.storage.RepositoryImpl((app.core.DiscountOption) Preconditions.checkNotNullFromComponent(this.appDeps.discountOption()));
        }

        private app.storage.PreferenceStoreImpl createPreferenceStore() {
            return new app.storage.PreferenceStoreImpl(providePreferences());
        }

        private StorageComponentImpl(StorageModule storageModule, core.AppSettings appSettings, app.core.PassengerDao passengerDao) {
            this.storageModule = storageModule;
            this.preferencesDeps = appSettings;
            this.appDeps = passengerDao;
        }

        /**
         * Each call returns a newly built StorageImpl; callers wanting one shared instance must
         * keep it themselves.
         */
        @Override
        public Storage storage() {
            return createStore();
        }

        @Override
        public Repository repository() {
            return createRepository();
        }

        @Override
        public PreferenceStore preferenceStore() {
            return createPreferenceStore();
        }
    }
}
