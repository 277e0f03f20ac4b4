package app.privacy.di;

import Bc.i_2;
import app.privacy.data.PrivacyRepository;
import app.service.ApiService;

public abstract class ServiceAccess implements Bc.e {

    public static PrivacyRepository resolveService(
            PrivacyModule module,
            ApiService httpClient
    ) {
        // The module is asked again on each call, with the given httpClient as input.
        return (PrivacyRepository) i_2.e(module.createRepository(httpClient));
    }
}
