/*
 * Exposes three accessors: a repository, a storage and a preference store.
 */
package app.storage.di;

import app.storage.PreferenceStore;
import app.storage.Repository;
import app.storage.Storage;

public interface StorageAccess {
    Repository repository();
    Storage storage();
    PreferenceStore preferenceStore();
}
