/*
 * Builds the personal discounts component. A Builder collects four modules, build checks that all
 * of them were given, and the resulting ComponentProvider creates a PersonalDiscountsViewModel on
 * demand. Each get call constructs a fresh view model together with new action objects and pulls
 * every other dependency from the stored modules. It fails with an exception if any module getter
 * returns null. All modules must be set before build.
 */
package feature.personal.discounts;

import app.component.AppComponent;
import app.navigation.AppNavigationConfig;
import app.payment.AppServices;
import app.payment.FindPreferredPaymentMethodAction;
import app.payment.GetPaymentMethodTypesAction;
import app.payment.GetPaymentMethodsAction;
import app.payment.PaymentSettings;
import app.payment.FormatPaymentMethodAction;
import app.payment.PurchasePersonalDiscountAction;
import app.payment.FormatMoneyAction;
import app.service.ApiService;
import app.time.TimeFormatter;
import app.time.TimeProvider;
import core.AppSettings;
import dagger.internal.Preconditions;
import feature.personal.discounts.actions.AvailablePersonalDiscountsAction;
import feature.personal.discounts.actions.PersonalDiscountPaymentMethodsAction;

public abstract class DaggerComponent {

    public static Builder builder() {
        return new Builder();
    }


    private static final class ComponentImpl implements ComponentProvider {
        private final ComponentImpl componentImpl = this;
        private final AppNavigationConfig navigationConfig;
        private final AppServices appServices;
        private final AppComponent clockModule;

        private AvailablePersonalDiscountsAction createAvailablePersonalDiscountsAction() {
            // The discounts action receives only the ApiService from the module passed to
            // networkModule.
            return new AvailablePersonalDiscountsAction((ApiService) Preconditions.checkNotNullFromComponent(this.navigationConfig.getApiService()));
        }

        private PersonalDiscountPaymentMethodsAction createPaymentMethodsAction() {
            // Combines the payment-method and payment-method-type getters from the storageModule
            // module into one action.
            return new PersonalDiscountPaymentMethodsAction((GetPaymentMethodsAction) Preconditions.checkNotNullFromComponent(this.appServices.getPaymentMethods()), (GetPaymentMethodTypesAction) Preconditions.checkNotNullFromComponent(this.appServices.getPaymentMethodTypes()));
        }

        private PersonalDiscountsViewModel createViewModel() {
            // The view model constructor depends on argument order: discounts action, money
            // formatter, payment-methods action, payment-method formatter, settings, purchase
            // action and preferred-method finder, then the time formatter and time provider from
            // clockModule.
            return new PersonalDiscountsViewModel(this.createAvailablePersonalDiscountsAction(), (FormatMoneyAction) Preconditions.checkNotNullFromComponent(this.appServices.getPriceFormatter()), this.createPaymentMethodsAction(), (FormatPaymentMethodAction) Preconditions.checkNotNullFromComponent(this.appServices.getPaymentMethodFormatter()), (PaymentSettings) Preconditions.checkNotNullFromComponent(this.appServices.getPaymentSettings()), (PurchasePersonalDiscountAction) Preconditions.checkNotNullFromComponent(this.appServices.getPurchasePersonalDiscountAction()), (FindPreferredPaymentMethodAction) Preconditions.checkNotNullFromComponent(this.appServices.getPreferredSelector()), (TimeFormatter) Preconditions.checkNotNullFromComponent(this.clockModule.getTimeFormatter()), (TimeProvider) Preconditions.checkNotNullFromComponent(this.clockModule.getTimeProvider()));
        }

        @Override
        public PersonalDiscountsViewModelBase get() {
            // Nothing is cached: two calls return two separate view models, so each caller owns
            // the instance it receives.
            return createViewModel();
        }

        private ComponentImpl(AppSettings appModule, AppNavigationConfig navigationConfig, AppServices storageModule, AppComponent clockModule) {
            this.navigationConfig = navigationConfig;
            this.appServices = storageModule;
            this.clockModule = clockModule;
        }
    }

    public static final class Builder {
        private AppSettings appSettings;
        private AppNavigationConfig navigationConfig;
        private AppServices appServices;
        private AppComponent clockModule;

        /**
         * Each setter rejects null at once and returns this for chaining. Calling a setter again
         * replaces the module set earlier.
         */
        public Builder appModule(AppSettings module) {
            this.appSettings = Preconditions.checkNotNull(module);
            return this;
        }

        public ComponentProvider build() {
            // Throws if any of the four modules was not set and names the missing class, so a
            // partly configured builder never yields a component.
            Preconditions.checkBuilderRequirement(appSettings, AppSettings.class);
            Preconditions.checkBuilderRequirement(navigationConfig, AppNavigationConfig.class);
            Preconditions.checkBuilderRequirement(appServices, AppServices.class);
            Preconditions.checkBuilderRequirement(clockModule, AppComponent.class);
            return new ComponentImpl(appSettings, navigationConfig, appServices, clockModule);
        }

        public Builder clockModule(AppComponent module) {
            this.clockModule = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder networkModule(AppNavigationConfig module) {
            this.navigationConfig = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder storageModule(AppServices module) {
            this.appServices = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * The constructor is private, so builders are obtained only through
         * DaggerComponent.builder().
         */
        private Builder() {
        }
    }
}
