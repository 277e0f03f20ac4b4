package app.ride.component;

import app.ui.helpers.BaseViewModel;

import Dc.o_2;

import kotlin.jvm.functions.Function1;

/**
 * Subclasses supply all three o_2 values; what observeState yields depends on the Function1 passed
 * in.
 */
public abstract class RideViewModel extends BaseViewModel {
    public abstract o_2 eventFlow();

    public abstract o_2 stateFlow();

    public abstract o_2 observeState(Function1 function1);
}
