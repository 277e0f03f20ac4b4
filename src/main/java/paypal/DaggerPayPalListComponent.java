/*
 * Builds the PayPal list view model. builder() collects the settings and services, build() checks
 * that both were given, and each create() makes a new PayPalListViewModel.
 */
package paypal;

import app.navigation.AppNavigationConfig;
import app.payment.AppServices;
import core.AppSettings;
import dagger.internal.Preconditions;

/**
 * Hand-written form of the generated component: set both modules, then build() and create().
 */
public final class DaggerPayPalListComponent {
    private final AppServices services;

    private DaggerPayPalListComponent(AppServices services) {
        this.services = services;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every call builds a new view model over the server client and the payment services.
     */
    public PayPalListViewModel create() {
        // The server client is fetched from AppNavigationConfig's shared instance on each call. A
        // null from either source throws NullPointerException.
        return new PayPalListViewModel(
                Preconditions.checkNotNullFromComponent(AppNavigationConfig.Companion.getInstance().getApiService()),
                Preconditions.checkNotNullFromComponent(this.services.getClearPaymentMethods()));
    }

    public static final class Builder {
        private AppSettings appSettings;
        private AppServices services;

        private Builder() {
        }

        public Builder appSettings(AppSettings appSettings) {
            // Passing null throws at once, before build().
            this.appSettings = Preconditions.checkNotNull(appSettings);
            return this;
        }

        public Builder services(AppServices services) {
            this.services = Preconditions.checkNotNull(services);
            return this;
        }

        public DaggerPayPalListComponent build() {
            // build() throws IllegalStateException if either setter was never called.
            Preconditions.checkBuilderRequirement(this.appSettings, AppSettings.class);
            Preconditions.checkBuilderRequirement(this.services, AppServices.class);
            return new DaggerPayPalListComponent(this.services);
        }
    }
}
