package app.component2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.ride.callback.GetRideDetailsInfoAction;

import ride.details.BaseViewModel;

public abstract class ComponentBinder implements Factory<BaseViewModel> {

    /**
     * Asks module for a view model wired to handler, then passes it through Preconditions.checkNotNullFromProvides.
     */
    public static BaseViewModel bind(RideDetailsModule module, GetRideDetailsInfoAction handler) {
        return Preconditions.checkNotNullFromProvides(module.createViewModel(handler));
    }
}
