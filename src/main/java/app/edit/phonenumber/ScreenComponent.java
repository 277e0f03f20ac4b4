/*
 * Builds the phone-number screen's view model provider. A Builder, reached only through builder(),
 * collects four dependencies in any order, and each setter rejects null. build() then insists that
 * all four were set before it creates ScreenComponentImpl. The impl keeps the
 * PassengerOptionEntity and the ProfileApiProvider. From them every provideViewModel call
 * assembles a ScreenViewModelImpl from the router and tracker of the first and a UserProfileLoader
 * over the profile API of the second.
 */
package app.edit.phonenumber;

import dagger.internal.Preconditions;
import app.profile.data.UserProfileLoader;
import marketing.MarketingSettingsContent;
import passenger.PassengerOptionEntity;
import logging.ProfileApiProvider;
import core.AppSettings;

public abstract class ScreenComponent {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * These fields stay null until the matching setter runs, and build() fails on any that are
         * still null.
         */
        private AppSettings networkModule;
        private MarketingSettingsContent store;
        private PassengerOptionEntity savedStateOwner;
        private ProfileApiProvider logger;

        private Builder() {
        }

        public Builder setStore(MarketingSettingsContent store) {
            // checkNotNull throws inside the setter, so a null is reported where it is passed, not
            // later in build().
            this.store = Preconditions.checkNotNull(store);
            return this;
        }

        public Builder setNetworkModule(AppSettings networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

        /**
         * All four fields go through checkBuilderRequirement before the component is created.
         */
        public ScreenViewModelProvider build() {
            Preconditions.checkBuilderRequirement(this.networkModule, AppSettings.class);
            Preconditions.checkBuilderRequirement(this.store, MarketingSettingsContent.class);
            Preconditions.checkBuilderRequirement(this.savedStateOwner, PassengerOptionEntity.class);
            Preconditions.checkBuilderRequirement(this.logger, ProfileApiProvider.class);
            return new ScreenComponentImpl(this.networkModule, this.store, this.savedStateOwner, this.logger);
        }

        public Builder setSavedStateOwner(PassengerOptionEntity savedStateOwner) {
            this.savedStateOwner = Preconditions.checkNotNull(savedStateOwner);
            return this;
        }

        public Builder setLogger(ProfileApiProvider logger) {
            this.logger = Preconditions.checkNotNull(logger);
            return this;
        }
    }

    private static final class ScreenComponentImpl implements ScreenViewModelProvider {
        private final ScreenComponentImpl componentRef;
        private final PassengerOptionEntity savedStateOwner;
        private final ProfileApiProvider logger;

        private ScreenViewModelImpl buildFactory() {
            // Router and tracker are read from savedStateOwner on every call. A null from either
            // getter throws through checkNotNullFromComponent, and the use case is built last.
            return new ScreenViewModelImpl(Preconditions.checkNotNullFromComponent(this.savedStateOwner.getScreenRouter()), Preconditions.checkNotNullFromComponent(this.savedStateOwner.getScreenTracker()), this.buildUseCase());
        }

        private UserProfileLoader buildUseCase() {
            // A new loader is made for each view model, so view models share no loader instance.
            return new UserProfileLoader(Preconditions.checkNotNullFromComponent(this.logger.getProfileApi()));
        }

        @Override
        public ScreenViewModel provideViewModel() {
            // Two calls yield two distinct view models.
            return this.buildFactory();
        }

        private ScreenComponentImpl(AppSettings networkModule, MarketingSettingsContent store, PassengerOptionEntity savedStateOwner, ProfileApiProvider logger) {
            this.componentRef = this;
            this.savedStateOwner = savedStateOwner;
            this.logger = logger;
        }
    }
}
