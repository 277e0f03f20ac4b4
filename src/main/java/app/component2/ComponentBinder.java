package app.component2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.ride.callback.GetRideDetailsInfoAction;

import ride.details.BaseViewModel;

public abstract class ComponentBinder implements Factory<BaseViewModel> {

    /**
     * Asks discountOption for a view model wired to handler, then passes it through Preconditions.checkNotNullFromProvides.
     */
    public static BaseViewModel bind(DiscountOption discountOption, GetRideDetailsInfoAction handler) {
        return Preconditions.checkNotNullFromProvides(discountOption.createViewModel(handler));
    }
}
