/*
 * Dagger-style component that assembles CreditsViewModel instances from a CreditsModule, an
 * AppModule and AppServices. ComponentBuilder collects the inputs, supplies a default
 * CreditsModule and requires the other two, then build() returns a RideComponentImpl. Every
 * getRideScreen call builds a new presenter Store, a new LoadInitialCreditDataAction and a new
 * CoroutineScopeProvider, and null-checks each collaborator taken from AppServices. The relay is
 * memoized for the life of the component, not per call.
 */
package app.ride.di;

import app.coroutine.LoadInitialCreditDataAction;
import app.coroutine.CoroutineScopeProvider;
import app.payment.AppServices;
import app.payment.GetPaymentMethodTypesAction;
import app.payment.CreditPackagePurchaser;
import app.payment.GetPaymentMethodsAction;
import app.payment.PaymentSettings;
import app.payment.FormatPaymentMethodAction;
import app.payment.FormatMoneyAction;

import core.AppModule;
import core.AppScope;

import app.store.Store;

import com.jakewharton.rxrelay2.Relay;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class RideComponent {

    /**
     * This is the only way to obtain a builder, because the ComponentBuilder constructor is
     * private.
     */
    public static RideComponent.ComponentBuilder builder() {
        return new RideComponent.ComponentBuilder();
    }

    /**
     * The relay behind sideEffectsProvider is memoized, so each CreditsViewModel and the presenter
     * built for it receive the same SerializedRelay instance.
     */
    private static final class RideComponentImpl implements RideScreenProvider {
        private final RideComponent.RideComponentImpl self = this;

        private final AppServices settings;
        /**
         * Not final because it is assigned inside initPresenterProvider rather than directly in
         * the constructor or in a field initializer.
         */
        private Provider<Relay<Object>> sideEffectsProvider;

        private final CreditsModule componentFactory;
        private final AppModule appModule;

        private CoroutineScopeProvider createCoroutineScopeProvider() {
            // Builds a new CoroutineScopeProvider per call around the AppModule scope.
            // checkNotNullFromComponent throws NullPointerException if getScope() returns null.
            return new CoroutineScopeProvider((AppScope)Preconditions.checkNotNullFromComponent(this.appModule.getScope()));
        }
        private LoadInitialCreditDataAction createLoadInitialCreditDataAction() {
            // Built fresh for each presenter. The payment-method-type and payment-method actions
            // come from AppServices and are null-checked the same way.
            return new LoadInitialCreditDataAction(this.createCoroutineScopeProvider(), (GetPaymentMethodTypesAction)Preconditions.checkNotNullFromComponent(this.settings.getPaymentMethodTypes()), (GetPaymentMethodsAction)Preconditions.checkNotNullFromComponent(this.settings.getPaymentMethods()));
        }

        private void initPresenterProvider(CreditsModule creditsModule, AppModule appModule, AppServices settings) {
            // DoubleCheck.provider makes the first get() call provideSideEffectSubject once; every
            // later get() returns that same relay.
            sideEffectsProvider = DoubleCheck.provider(PresenterProvider.create(creditsModule));
        }

        private Store createPresenter() {
            // Java evaluates arguments left to right, so the load action is built before the relay
            // is fetched. A null from any AppServices getter throws before the module is asked for
            // a Store.
            return PresenterFactory.createPresenter(componentFactory, (CreditPackagePurchaser)Preconditions.checkNotNullFromComponent(settings.getCreditPackagePurchaser()), createLoadInitialCreditDataAction(), (PaymentSettings)Preconditions.checkNotNullFromComponent(settings.getPaymentSettings()), sideEffectsProvider.get());
        }

        @Override
        public CreditsViewModel getRideScreen() {
            // createPresenter runs before the second sideEffectsProvider.get(), so by then the
            // relay already exists and the memoized instance is returned.
            return new CreditsViewModel((FormatMoneyAction)Preconditions.checkNotNullFromComponent(settings.getPriceFormatter()), (FormatPaymentMethodAction)Preconditions.checkNotNullFromComponent(settings.getPaymentMethodFormatter()), createPresenter(), sideEffectsProvider.get());
        }

        private RideComponentImpl(CreditsModule componentFactory, AppModule appModule, AppServices settings) {
            this.settings = settings;
            this.componentFactory = componentFactory;
            this.appModule = appModule;
            // Must run inside the constructor, because createPresenter and getRideScreen
            // dereference sideEffectsProvider and would throw NullPointerException if it were
            // unset.
            initPresenterProvider(componentFactory, appModule, settings);
        }
    }

    public static final class ComponentBuilder {
        private CreditsModule componentFactory;
        private AppModule appModule;
        private AppServices settings;

        public ComponentBuilder setAppModule(AppModule appModule) {
            this.appModule = (AppModule)Preconditions.checkNotNull(appModule);
            return this;
        }

        public RideScreenProvider build() {
            // The builder has no setter for componentFactory, so this default is the only place it
            // is assigned.
            if (this.componentFactory == null) {
                this.componentFactory = new CreditsModule();
            }

            // checkBuilderRequirement throws IllegalStateException when setAppModule or
            // setSettings was never called. The setters already reject null through checkNotNull.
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
