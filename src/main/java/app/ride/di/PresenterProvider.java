/*
 * Dagger factory that supplies the side-effect Relay from a CreditsModule. Both get() and
 * provideClient ask the module on each call, so any sharing has to come from wrapping this
 * factory, as RideComponent does with DoubleCheck.
 */
package app.ride.di;

import com.jakewharton.rxrelay2.Relay;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresenterProvider implements Factory<Relay<Object>> {

    private final CreditsModule creditsModule;

    public PresenterProvider(CreditsModule creditsModule) {
        this.creditsModule = creditsModule;
    }

    public static PresenterProvider create(CreditsModule creditsModule) {
        return new PresenterProvider(creditsModule);
    }

    /**
     * Throws NullPointerException through checkNotNullFromProvides if provideSideEffectSubject
     * returns null.
     */
    public static Relay<Object> provideClient(CreditsModule creditsModule) {
        return Preconditions.checkNotNullFromProvides(
                creditsModule.provideSideEffectSubject()
        );
    }

    @Override
    public Relay<Object> get() {
        return provideClient(creditsModule);
    }
}
