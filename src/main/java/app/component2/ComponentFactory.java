package app.component2;

import Bc.i_2;

import app.network.NetworkModule;

import app.payment.AppServices;

import app.ride.callback.Dependencies;
import app.ride.callback.ViewModelFactory;

import app.storage.StorageModule;

import ride.details.BaseViewModel;

/**
 * Wires a PresenterProvider from four modules; every setter routes its argument through i_2.b
 * before storing it.
 */
public abstract class ComponentFactory {

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private AppServices config;
        private StorageModule storage;
        private DiscountOption appModule;
        private NetworkModule network;

        private Builder() {}

        /**
         * All four modules are passed to i_2.a with their class before construction, so every
         * setter is meant to be called first; setter order does not matter.
         */
        public PresenterProvider build() {
            i_2.a(appModule, DiscountOption.class);
            i_2.a(network, NetworkModule.class);
            i_2.a(config, AppServices.class);
            i_2.a(storage, StorageModule.class);
            return new ComponentImpl(appModule, network, config, storage);
        }

        public Builder setConfig(AppServices config) {
            this.config = i_2.b(config);
            return this;
        }

        public Builder setStorage(StorageModule storage) {
            this.storage = i_2.b(storage);
            return this;
        }

        public Builder setAppModule(DiscountOption appModule) {
            this.appModule = i_2.b(appModule);
            return this;
        }

        public Builder setNetwork(NetworkModule network) {
            this.network = i_2.b(network);
            return this;
        }
    }

    private static final class ComponentImpl implements PresenterProvider {
        private final NetworkModule network;
        private final ComponentImpl self = this;
        private final StorageModule storage;
        private final AppServices config;
        private final DiscountOption appModule;

        /**
         * Parameter order (appModule, network, config, storage) differs from the field order;
         * build relies on this order.
         */
        private ComponentImpl(
            DiscountOption appModule,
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
         * Nothing is cached: every call makes a new factory from the current repository and
         * formatters.
         */
        private ViewModelFactory getViewModelFactory() {
            return new ViewModelFactory(i_2.d(storage.getRepository()), i_2.d(config.getPriceFormatter()),
                    i_2.d(config.getPaymentMethodFormatter()));
        }

        private Dependencies getDependencies() {
            return new Dependencies(i_2.d(network.getRemoteClient()), getViewModelFactory());
        }

        /**
         * Builds fresh Dependencies on each call, so presenters never share a factory or handler.
         */
        @Override
        public BaseViewModel createPresenter() {
            return ComponentBinder.bind(appModule, getDependencies());
        }
    }
}
