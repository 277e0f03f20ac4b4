/*
 * Builds a view model from three dependencies set on a builder. build fails unless all three were
 * set, then passes them to the implementation. Its component() creates a
 * PersonalDiscountViewModelFactory from the discount options of the app and ride dependencies,
 * wraps it in a ManageSelvaTecAccountState and returns that. Nothing is cached, so each
 * component() call makes new objects.
 */
package app.ride.component;

import dagger.internal.Preconditions;

public abstract class RideComponent {

    public static final class RideComponentBuilder {
        private app.core.PassengerDao appDeps;
        private app.navigation.AppNavigationConfig cacheDeps;
        private app.ride.data.LoadResult rideDeps;

        /**
         * checkBuilderRequirement throws IllegalStateException naming the class of the first unset
         * dependency, checked in the order app, cache, ride; none of the three has a default.
         */
        public RideDetailsState build() {
            Preconditions.checkBuilderRequirement(this.appDeps, app.core.PassengerDao.class);
            Preconditions.checkBuilderRequirement(this.cacheDeps, app.navigation.AppNavigationConfig.class);
            Preconditions.checkBuilderRequirement(this.rideDeps, app.ride.data.LoadResult.class);
            return new RideComponentImpl(this.appDeps, this.cacheDeps, this.rideDeps);
        }

        /**
         * Each setter rejects null at once with NullPointerException and returns this for
         * chaining, so the checks in build only catch setters that were never called.
         */
        public RideComponentBuilder setAppDeps(app.core.PassengerDao passengerDao) {
            this.appDeps = (app.core.PassengerDao) Preconditions.checkNotNull(passengerDao);
            return this;
        }

        public RideComponentBuilder setCacheDeps(app.navigation.AppNavigationConfig appNavigationConfig) {
            this.cacheDeps = (app.navigation.AppNavigationConfig) Preconditions.checkNotNull(appNavigationConfig);
            return this;
        }

        public RideComponentBuilder setRideDeps(app.ride.data.LoadResult loadResult) {
            this.rideDeps = (app.ride.data.LoadResult) Preconditions.checkNotNull(loadResult);
            return this;
        }

        private RideComponentBuilder() {
        }
    }

    public static RideComponentBuilder builder() {
        return new RideComponentBuilder();
    }

    private static final class RideComponentImpl implements RideDetailsState {
        private final RideComponentImpl rideComponentImpl = this;
        private final app.core.PassengerDao appDeps;
        private final app.ride.data.LoadResult rideDeps;

        /**
         * Both discount options come from accessor methods on the dependencies;
         * checkNotNullFromComponent throws NullPointerException if either returns null, and this
         * happens when component() is called, not when build runs.
         */
        private PersonalDiscountViewModelFactory createSearchDeps() {
            return new PersonalDiscountViewModelFactory((app.core.DiscountOption) Preconditions.checkNotNullFromComponent(this.appDeps.discountOption()), (app.discount.DiscountOption) Preconditions.checkNotNullFromComponent(this.rideDeps.discountOption()));
        }

        private ManageSelvaTecAccountState createRideRoute() {
            return new ManageSelvaTecAccountState(createSearchDeps());
        }

        private RideComponentImpl(app.core.PassengerDao passengerDao, app.navigation.AppNavigationConfig appNavigationConfig, app.ride.data.LoadResult loadResult) {
            this.appDeps = passengerDao;
            this.rideDeps = loadResult;
        }

        @Override
        public RideViewModel component() {
            return createRideRoute();
        }
    }
}
