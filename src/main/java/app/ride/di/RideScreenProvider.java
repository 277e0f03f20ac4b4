package app.ride.di;

/**
 * The RideComponent implementation builds a new ConstraintIds on every call.
 */
public interface RideScreenProvider {
    ConstraintIds getRideScreen();
}
