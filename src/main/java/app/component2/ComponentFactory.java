/*
 * Assembles ride-details view models from four modules. The Builder collects the modules, and
 * build() hands them to ComponentImpl. Each createPresenter call then builds a
 * RideDetailsInfoMapper from the storage repository and the config's price and payment-method
 * formatters. It pairs that mapper with the network remote client in a
 * GetRideDetailsInfoActionImpl and passes the action, with the ride-details module, to
 * ComponentBinder.bind.
 */
package app.component2;

import dagger.internal.Preconditions;

import app.network.NetworkModule;

import app.payment.AppServices;

import app.ride.callback.GetRideDetailsInfoActionImpl;
import app.ride.callback.RideDetailsInfoMapper;

import app.storage.StorageModule;

import ride.details.BaseViewModel;

/**
 * Wires a PresenterProvider from four modules; every setter routes its argument through Preconditions.checkNotNull
 * before storing it.
 */
public abstract class ComponentFactory {

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        /**
         * Each field stays null until its setter runs; calling the same setter again replaces the
         * earlier module.
         */
        private AppServices config;
        private StorageModule storage;
        private RideDetailsModule appModule;
        private NetworkModule network;

        private Builder() {}

        /**
         * All four modules are passed to Preconditions.checkBuilderRequirement with their class before construction, so every
         * setter is meant to be called first; setter order does not matter.
         */
        public PresenterProvider build() {
            Preconditions.checkBuilderRequirement(appModule, RideDetailsModule.class);
            Preconditions.checkBuilderRequirement(network, NetworkModule.class);
            Preconditions.checkBuilderRequirement(config, AppServices.class);
            Preconditions.checkBuilderRequirement(storage, StorageModule.class);
            // The arguments follow the constructor's order of appModule, network, config, storage,
            // not the field order above.
            return new ComponentImpl(appModule, network, config, storage);
        }

        public Builder setConfig(AppServices config) {
            this.config = Preconditions.checkNotNull(config);
            return this;
        }

        public Builder setStorage(StorageModule storage) {
            this.storage = Preconditions.checkNotNull(storage);
            return this;
        }

        public Builder setAppModule(RideDetailsModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder setNetwork(NetworkModule network) {
            this.network = Preconditions.checkNotNull(network);
            return this;
        }
    }

    private static final class ComponentImpl implements PresenterProvider {
        private final NetworkModule network;
        private final ComponentImpl self = this;
        private final StorageModule storage;
        private final AppServices config;
        private final RideDetailsModule appModule;

        /**
         * The constructor only stores references; no module method runs until createPresenter is
         * called.
         */
        private ComponentImpl(
            RideDetailsModule appModule,
            NetworkModule network,
            AppServices config,
            StorageModule storage
        ) {
            this.appModule = appModule;
            this.network = network;
            this.storage = storage;
            this.config = config;
        }

        /**
         * Each module value passes checkNotNullFromComponent, so a module that returns null fails
         * here instead of inside the mapper.
         */
        private RideDetailsInfoMapper getViewModelFactory() {
            return new RideDetailsInfoMapper(Preconditions.checkNotNullFromComponent(storage.getRepository()), Preconditions.checkNotNullFromComponent(config.getPriceFormatter()),
                    Preconditions.checkNotNullFromComponent(config.getPaymentMethodFormatter()));
        }

        private GetRideDetailsInfoActionImpl getDependencies() {
            // The remote client comes from the network module and is checked for null before the
            // action receives it.
            return new GetRideDetailsInfoActionImpl(Preconditions.checkNotNullFromComponent(network.getRemoteClient()), getViewModelFactory());
        }

        /**
         * Builds a fresh GetRideDetailsInfoActionImpl on each call, so presenters never share a factory or handler.
         */
        @Override
        public BaseViewModel createPresenter() {
            // The ride-details module, not this component, turns the action into the returned view
            // model.
            return ComponentBinder.bind(appModule, getDependencies());
        }
    }
}
