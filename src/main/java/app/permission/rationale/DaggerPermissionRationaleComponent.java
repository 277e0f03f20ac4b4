/*
 * Builds the permission rationale view model by hand, in the shape of a Dagger component. A
 * Builder collects AppSettings and CoreComponent, build checks that both are set, and viewModel
 * creates a fresh model on each call.
 */
package app.permission.rationale;

import app.core.CoreComponent;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import core.AppSettings;
import dagger.internal.Preconditions;

/**
 * Hand-written form of the generated component that makes the permission rationale view model.
 */
final class DaggerPermissionRationaleComponent {
    private final CoreComponent coreComponent;

    private DaggerPermissionRationaleComponent(CoreComponent coreComponent) {
        this.coreComponent = coreComponent;
    }

    static Builder builder() {
        return new Builder();
    }

    /**
     * The location settings check asks for high-accuracy updates at a 10,000 ms interval, using
     * the application's settings client.
     */
    PermissionRationaleViewModel viewModel() {
        return new PermissionRationaleViewModel(new LocationSettingsRequester(
                new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10_000).build(),
                LocationServices.getSettingsClient(coreComponent.getApplication())));
    }

    static final class Builder {
        private AppSettings appSettings;
        private CoreComponent coreComponent;

        private Builder() {
        }

        Builder appSettings(AppSettings appSettings) {
            // A null argument throws at once, while a value that is never set throws only in
            // build.
            this.appSettings = Preconditions.checkNotNull(appSettings);
            return this;
        }

        Builder coreComponent(CoreComponent coreComponent) {
            this.coreComponent = Preconditions.checkNotNull(coreComponent);
            return this;
        }

        DaggerPermissionRationaleComponent build() {
            Preconditions.checkBuilderRequirement(appSettings, AppSettings.class);
            Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
            return new DaggerPermissionRationaleComponent(coreComponent);
        }
    }
}
