/*
 * Wires the ticket shop's view model by hand, in the shape of a Dagger component. The builder
 * takes five dependencies, each rejected if null as it is set, and build fails unless every one
 * was set. Each viewModel call then asks the creator for a new view model. It passes the
 * formatters and purchaser from the services, the time formatter from the clock provider, and
 * freshly made actions over the API service and the payment setup provider.
 */
package calrivik;

import actions.GetInitialDataAction;
import app.clock.ClockProvider;
import app.navigation.AppNavigationConfig;
import app.payment.AppServices;
import core.AppSettings;
import dagger.internal.Preconditions;
import payment.StreamPaymentMethodsAndPreferredPaymentMethodAction;

/**
 * Call builder(), then set all five modules. build() throws if any of them is unset.
 */
public abstract class DaggerCalriVikComponent {
    /**
     * Each call gives a new, empty builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    public abstract CalriVikViewModel viewModel();

    public static final class Builder {
        private AppSettings appSettings;
        private AppNavigationConfig appNavigationConfig;
        private AppServices appServices;
        private CalriVikViewModelCreator calriVikViewModelCreator;
        /**
         * Holds the clock provider, which supplies the view model's time formatter.
         */
        private ClockProvider timeComponent;

        private Builder() {
        }

        public Builder appSettings(AppSettings appSettings) {
            // checkNotNull throws at once on null, so a null value fails at the setter rather than
            // in build.
            this.appSettings = Preconditions.checkNotNull(appSettings);
            return this;
        }

        public Builder appNavigationConfig(AppNavigationConfig appNavigationConfig) {
            this.appNavigationConfig = Preconditions.checkNotNull(appNavigationConfig);
            return this;
        }

        public Builder appServices(AppServices appServices) {
            this.appServices = Preconditions.checkNotNull(appServices);
            return this;
        }

        public Builder calriVikViewModelCreator(CalriVikViewModelCreator calriVikViewModelCreator) {
            this.calriVikViewModelCreator = Preconditions.checkNotNull(calriVikViewModelCreator);
            return this;
        }

        public Builder timeComponent(ClockProvider timeComponent) {
            this.timeComponent = Preconditions.checkNotNull(timeComponent);
            return this;
        }

        public DaggerCalriVikComponent build() {
            // checkBuilderRequirement throws an IllegalStateException naming the class of the
            // first dependency left unset.
            Preconditions.checkBuilderRequirement(this.appSettings, AppSettings.class);
            Preconditions.checkBuilderRequirement(this.appNavigationConfig, AppNavigationConfig.class);
            Preconditions.checkBuilderRequirement(this.appServices, AppServices.class);
            Preconditions.checkBuilderRequirement(this.calriVikViewModelCreator, CalriVikViewModelCreator.class);
            Preconditions.checkBuilderRequirement(this.timeComponent, ClockProvider.class);
            return new ComponentImpl(this.appNavigationConfig, this.appServices, this.calriVikViewModelCreator, this.timeComponent);
        }
    }

    /** Every viewModel() builds a new view model together with new action objects. */
    private static final class ComponentImpl extends DaggerCalriVikComponent {
        private final AppNavigationConfig nav;
        private final AppServices services;
        private final CalriVikViewModelCreator creator;
        private final ClockProvider clock;

        private ComponentImpl(AppNavigationConfig nav, AppServices services, CalriVikViewModelCreator creator, ClockProvider clock) {
            this.nav = nav;
            this.services = services;
            this.creator = creator;
            this.clock = clock;
        }

        @Override
        public CalriVikViewModel viewModel() {
            // checkNotNullFromComponent throws when a provider returns null. Both actions are
            // built anew on each call, so no two view models share an action object.
            return creator.create(
                    new GetInitialDataAction(Preconditions.checkNotNullFromComponent(nav.getApiService())),
                    Preconditions.checkNotNullFromComponent(services.getPaymentMethodFormatter()),
                    Preconditions.checkNotNullFromComponent(services.getPriceFormatter()),
                    Preconditions.checkNotNullFromComponent(clock.getTimeFormatter()),
                    Preconditions.checkNotNullFromComponent(services.getTicketingProductPurchaser()),
                    new StreamPaymentMethodsAndPreferredPaymentMethodAction(Preconditions.checkNotNullFromComponent(services.getPaymentSetupProvider())));
        }
    }
}
