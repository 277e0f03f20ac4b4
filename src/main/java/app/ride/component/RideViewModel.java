package app.ride.component;

import app.ui.helpers.BaseViewModel;

import io.reactivex.Observable;

import kotlin.jvm.functions.Function1;

/**
 * Subclasses supply all three Observable values; what observeState yields depends on the Function1 passed
 * in.
 */
public abstract class RideViewModel extends BaseViewModel {
    public abstract Observable eventFlow();

    public abstract Observable stateFlow();

    public abstract Observable observeState(Function1 function1);
}
