/*
 * Asks the module to build a privacy repository from an ApiService.
 */
package app.privacy.di;

import dagger.internal.Preconditions;
import app.privacy.data.PrivacyRepository;
import app.service.ApiService;

public abstract class ServiceAccess implements Bc.e {

    public static PrivacyRepository resolveService(
            PrivacyModule module,
            ApiService httpClient
    ) {
        // Dagger's check throws if the module returns null, so callers always receive a non-null
        // repository.
        return (PrivacyRepository) Preconditions.checkNotNullFromProvides(module.createRepository(httpClient));
    }
}
