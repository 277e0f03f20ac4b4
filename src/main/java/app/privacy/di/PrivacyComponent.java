/*
 * Wires the privacy dependency graph by hand. A Builder collects five required providers, adds a
 * default module, validates everything and returns a component. That component's getConfig
 * assembles a PrivacyConfigImpl from the module's subject and a set of consent handlers. Nothing
 * is cached: every getConfig call builds new use cases and handlers. It also reads the API
 * service, event bus, tracker and storage from their providers at that moment. Any null along the
 * way throws during getConfig, not at build time.
 */
package app.privacy.di;

import dagger.internal.Preconditions;
import V1.q_2;
import app.events.EventBus;
import app.events.di.EventBusProvider;
import app.handler.RequestHandler;
import app.navigation.AppNavigationConfig;
import app.privacy.config.PrivacyConfig;
import app.privacy.config.PrivacyConfigImpl;
import app.privacy.data.PrivacyRepository;
import app.privacy.handler.ClientEventHandler;
import app.privacy.handler.DefaultPrivacyHandler;
import app.privacy.handler.PaymentConsentHandler;
import app.privacy.handler.SessionConsentHandler;
import app.privacy.handler.SyncConsentHandler;
import app.privacy.handler.UpdateConsentHandler;
import app.privacy.usecase.FetchConsentUseCase;
import app.privacy.usecase.PaymentConsentUseCase;
import app.privacy.usecase.SessionConsentUseCase;
import app.privacy.usecase.SyncConsentUseCase;
import app.privacy.usecase.UpdateConsentUseCase;
import app.profile.ProfileRemoteSource;
import app.service.ApiService;
import core.AppSettings;
import app.storage.Storage;
import app.storage.di.StorageProvider;
import app.tracking.Tracker;
import app.tracking.TrackerProvider;
import java.util.Set;

/**
 * Used only as an entry point; components come from builder().build().
 */
public abstract class PrivacyComponent {

    /**
     * Each call returns a fresh builder with no providers set.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Setters reject null straight away and return the builder for chaining, in any order. The
     * build method then checks that all five providers were supplied.
     */
    public static final class Builder {

        /**
         * No setter assigns this field, so build fills it with a new PrivacyModule.
         */
        private PrivacyModule privacyModule;

        private AppSettings clientConfig;

        /**
         * Despite its name, this holds an AppNavigationConfig, the source of the ApiService used
         * by the repository and profile paths.
         */
        private AppNavigationConfig httpClient;

        private StorageProvider storage;

        private EventBusProvider eventBus;

        private TrackerProvider tracker;

        public Builder setClientConfig(AppSettings clientConfig) {
            this.clientConfig = (AppSettings) Preconditions.checkNotNull(clientConfig);
            return this;
        }

        public Builder setTracker(TrackerProvider tracker) {
            this.tracker = (TrackerProvider) Preconditions.checkNotNull(tracker);
            return this;
        }

        /**
         * The return type is the ConfigComponent interface, so callers see only getConfig.
         */
        public ConfigComponent build() {
            if (this.privacyModule == null) {
                this.privacyModule = new PrivacyModule();
            }
            // A missing provider throws IllegalStateException naming its class. The checks run in
            // this order, so the first unset one is reported.
            Preconditions.checkBuilderRequirement(this.clientConfig, AppSettings.class);
            Preconditions.checkBuilderRequirement(this.httpClient, AppNavigationConfig.class);
            Preconditions.checkBuilderRequirement(this.storage, StorageProvider.class);
            Preconditions.checkBuilderRequirement(this.eventBus, EventBusProvider.class);
            Preconditions.checkBuilderRequirement(this.tracker, TrackerProvider.class);
            return new PrivacyComponentImpl(
                    this.privacyModule,
                    this.clientConfig,
                    this.httpClient,
                    this.storage,
                    this.eventBus,
                    this.tracker
            );
        }

        public Builder setHttpClient(AppNavigationConfig httpClient) {
            this.httpClient = (AppNavigationConfig) Preconditions.checkNotNull(httpClient);
            return this;
        }

        public Builder setStorage(StorageProvider storage) {
            this.storage = (StorageProvider) Preconditions.checkNotNull(storage);
            return this;
        }

        public Builder setEventBus(EventBusProvider eventBus) {
            this.eventBus = (EventBusProvider) Preconditions.checkNotNull(eventBus);
            return this;
        }

        /**
         * Private so that builders are obtained only through PrivacyComponent.builder().
         */
        private Builder() {
        }
    }

    /**
     * Keeps the providers themselves, not the objects they supply. Each factory method below
     * resolves its dependencies again when called.
     */
    private static final class PrivacyComponentImpl implements ConfigComponent {

        private final PrivacyModule privacyModule;

        private final AppNavigationConfig httpClient;

        private final StorageProvider storage;

        private final EventBusProvider eventBus;

        private final TrackerProvider tracker;

        private final PrivacyComponentImpl self = this;

        private PrivacyComponentImpl(
                PrivacyModule privacyModule,
                AppSettings clientConfig,
                AppNavigationConfig httpClient,
                StorageProvider storage,
                EventBusProvider eventBus,
                TrackerProvider tracker
        ) {
            this.privacyModule = privacyModule;
            this.eventBus = eventBus;
            this.tracker = tracker;
            this.storage = storage;
            this.httpClient = httpClient;
        }
        @Override
        public PrivacyConfig getConfig() {
            // A whole new config graph is built on each call.
            return this.createConfig();
        }
        private PrivacyRepository createPrivacyClient() {
            // Throws if the navigation config supplies a null ApiService. The module turns the
            // service into a repository, which ServiceAccess also requires to be non-null.
            return ServiceAccess.resolveService(this.privacyModule, (ApiService) Preconditions.checkNotNullFromComponent(httpClient.getApiService()));
        }

        /**
         * Session, payment and update use cases each make their own createPrivacyClient call
         * instead of sharing one result.
         */
        private SessionConsentUseCase createSession() {
            return new SessionConsentUseCase(this.createPrivacyClient());
        }

        private SessionConsentHandler createSessionHandler() {
            return new SessionConsentHandler(createSession());
        }

        private ClientEventHandler createInterceptor() {
            // The module's subject is fetched through ComponentAccess, which throws on null.
            return new ClientEventHandler(ComponentAccess.resolveComponent(this.privacyModule));
        }

        private PaymentConsentUseCase createPaymentClient() {
            return new PaymentConsentUseCase(this.createPrivacyClient());
        }

        private PaymentConsentHandler createPaymentConsentHandler() {
            return new PaymentConsentHandler(createPaymentClient());
        }

        private ProfileRemoteSource createProfileRemoteSource() {
            // The profile source gets the same null-checked ApiService as the repository path,
            // read anew from the navigation config.
            return new ProfileRemoteSource((ApiService) Preconditions.checkNotNullFromComponent(httpClient.getApiService()));
        }

        private FetchConsentUseCase createFetchConsentUseCase() {
            return new FetchConsentUseCase(createProfileRemoteSource());
        }

        /**
         * This is the only use case that needs the event bus, tracker and storage. Each is
         * null-checked in argument order before a fresh fetch use case is built on the profile
         * source.
         */
        private SyncConsentUseCase createSyncConsentUseCase() {
            return new SyncConsentUseCase(
                    (EventBus) Preconditions.checkNotNullFromComponent(eventBus.getEventBus()),
                    (Tracker) Preconditions.checkNotNullFromComponent(tracker.getTracker()),
                    (Storage) Preconditions.checkNotNullFromComponent(storage.getStorage()),
                    createFetchConsentUseCase()
            );
        }

        private SyncConsentHandler createSyncConsentHandler() {
            return new SyncConsentHandler(createSyncConsentUseCase());
        }

        private UpdateConsentUseCase createUpdateConsentUseCase() {
            return new UpdateConsentUseCase(this.createPrivacyClient());
        }

        private UpdateConsentHandler createUpdateConsentHandler() {
            return new UpdateConsentHandler(createUpdateConsentUseCase());
        }

        // Handler order is kept as registered.
        private Set createHandlers() {
            // Handlers are built in argument order. If a provider returns null while the sync
            // handler is built, the exception stops the set before any later handler is created.
            return q_2.v(
                    createSyncConsentHandler(),
                    createPaymentConsentHandler(),
                    createUpdateConsentHandler(),
                    createInterceptor(),
                    createSessionHandler(),
                    new DefaultPrivacyHandler(),
                    new RequestHandler[0]
            );
        }

        private PrivacyConfigImpl createConfig() {
            // The module's subject is resolved here and again in createInterceptor, so each config
            // reads it twice.
            return new PrivacyConfigImpl(ComponentAccess.resolveComponent(this.privacyModule), createHandlers());
        }

    }
}
