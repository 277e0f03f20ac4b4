package app.ride.di;

/**
 * The RideComponent implementation builds a new CreditsViewModel on every call.
 */
public interface RideScreenProvider {
    CreditsViewModel getRideScreen();
}
