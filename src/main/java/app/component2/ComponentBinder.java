package app.component2;

import Bc.i_2;

import app.ride.callback.StringResultHandler;

import ride.details.BaseViewModel;

public abstract class ComponentBinder implements Bc.e {

    /**
     * Asks discountOption for a view model wired to handler, then passes it through i_2.e.
     */
    public static BaseViewModel bind(DiscountOption discountOption, StringResultHandler handler) {
        return i_2.e(discountOption.createViewModel(handler));
    }
}
