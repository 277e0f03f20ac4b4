package app.ride.di;

import app.coroutine.LoadInitialCreditDataAction;
import app.coroutine.CoroutineScopeProvider;
import app.payment.AppServices;
import app.payment.ConfigRepository;
import app.payment.CreditPackagePurchaser;
import app.payment.NotificationService;
import app.payment.PaymentSettings;
import app.payment.PreferenceStore;
import app.payment.SessionStore;

import core.AppModule;
import core.AppScope;

import app.store.Store;

import com.jakewharton.rxrelay2.Relay;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Ride screen injector. Obtain it only through builder(); there is no public way to construct it.
 */
public abstract class RideComponent {

    public static RideComponent.ComponentBuilder builder() {
        return new RideComponent.ComponentBuilder();
    }

    /**
     * The relay behind rideScreenProvider is memoized, so each ConstraintIds and the presenter
     * built for it receive the same SerializedRelay instance.
     */
    private static final class RideComponentImpl implements RideScreenProvider {
        private final RideComponent.RideComponentImpl self = this;

        private final AppServices settings;
        private Provider<Relay<Object>> rideScreenProvider;

        private final CreditsModule componentFactory;
        private final AppModule appModule;

        /**
         * Builds a new scope provider on every call. A null scope from appModule fails here rather
         * than later.
         */
        private CoroutineScopeProvider createRideService() {
            return new CoroutineScopeProvider((AppScope)Preconditions.checkNotNullFromComponent(this.appModule.getScope()));
        }
        /**
         * Each call creates a fresh dispatcher provider, so every presenter gets its own rather
         * than a shared one.
         */
        private LoadInitialCreditDataAction createRideRepository() {
            return new LoadInitialCreditDataAction(this.createRideService(), (ConfigRepository)Preconditions.checkNotNullFromComponent(this.settings.getConfigRepository()), (NotificationService)Preconditions.checkNotNullFromComponent(this.settings.getNotificationService()));
        }

        /**
         * Only creditsModule is used. The DoubleCheck wrapper makes every get() return the first
         * relay created.
         */
        private void initPresenterProvider(CreditsModule creditsModule, AppModule appModule, AppServices settings) {
            rideScreenProvider = DoubleCheck.provider(PresenterProvider.create(creditsModule));
        }

        private Store createPresenter() {
            return PresenterFactory.createPresenter(componentFactory, (CreditPackagePurchaser)Preconditions.checkNotNullFromComponent(settings.getCurrencyRepository()), createRideRepository(), (PaymentSettings)Preconditions.checkNotNullFromComponent(settings.getPaymentSettings()), rideScreenProvider.get());
        }

        @Override
        public ConstraintIds getRideScreen() {
            return new ConstraintIds((SessionStore)Preconditions.checkNotNullFromComponent(settings.getPriceFormatter()), (PreferenceStore)Preconditions.checkNotNullFromComponent(settings.getPaymentMethodFormatter()), createPresenter(), rideScreenProvider.get());
        }

        private RideComponentImpl(CreditsModule componentFactory, AppModule appModule, AppServices settings) {
            this.settings = settings;
            this.componentFactory = componentFactory;
            this.appModule = appModule;
            initPresenterProvider(componentFactory, appModule, settings);
        }
    }

    /**
     * There is no setter for componentFactory, so build() always supplies a new CreditsModule.
     */
    public static final class ComponentBuilder {
        private CreditsModule componentFactory;
        private AppModule appModule;
        private AppServices settings;

        /**
         * Null is rejected immediately, not deferred to build().
         */
        public ComponentBuilder setAppModule(AppModule appModule) {
            this.appModule = (AppModule)Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * appModule and settings must be set before this call, or the builder requirement checks
         * fail.
         */
        public RideScreenProvider build() {
            if (this.componentFactory == null) {
                this.componentFactory = new CreditsModule();
            }

            Preconditions.checkBuilderRequirement(this.appModule, AppModule.class);
            Preconditions.checkBuilderRequirement(this.settings, AppServices.class);
            return new RideComponentImpl(this.componentFactory, this.appModule, this.settings);
        }

        public ComponentBuilder setSettings(AppServices settings) {
            this.settings = (AppServices)Preconditions.checkNotNull(settings);
            return this;
        }

        private ComponentBuilder() {
        }
    }
}
