package app.ride.di;

import inject.Preconditions;
import inject.ServiceInjector;

import relay.SerializedRelay;

/**
 * Unscoped: each get() calls provideSideEffectSubject again. Sharing one relay comes only from the
 * DoubleCheck wrapping in RideComponent.
 */
public final class PresenterProvider implements ServiceInjector{

    private final CreditsModule creditsModule;

    public PresenterProvider(CreditsModule creditsModule) {
        this.creditsModule = creditsModule;
    }

    public static PresenterProvider create(CreditsModule creditsModule) {
        return new PresenterProvider(creditsModule);
    }

    /**
     * A null from the module fails here rather than at first use.
     */
    public static SerializedRelay provideClient(CreditsModule creditsModule) {
        return (SerializedRelay) Preconditions.checkNotNullFromProvides(
                creditsModule.provideSideEffectSubject()
        );
    }

    @Override
    public SerializedRelay get() {
        return provideClient(creditsModule);
    }
}
