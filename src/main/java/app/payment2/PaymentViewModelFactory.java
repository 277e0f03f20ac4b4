package app.payment2;

import inject.ServiceInjector;

import kotlin.jvm.functions.Function0;

import provider.Provider;

/**
 * Builds a new ExposedTextField on every get(); no instance is cached.
 */
public final class PaymentViewModelFactory implements ServiceInjector{

    private final Provider<?> app2Provider;
    private final Provider<?> impl2Provider;
    private final Provider<?> listener2Provider;

    public PaymentViewModelFactory(Provider<?> app2Provider, Provider<?> impl2Provider, Provider<?> listener2Provider) {
        this.app2Provider = app2Provider;
        this.impl2Provider = impl2Provider;
        this.listener2Provider = listener2Provider;
    }

    public static PaymentViewModelFactory create(Provider<?> app2Provider, Provider<?> impl2Provider, Provider<?> listener2Provider) {
        return new PaymentViewModelFactory(app2Provider, impl2Provider, listener2Provider);
    }

    /**
     * Arguments are positional: app2Provider, impl2Provider and listener2Provider map, in that
     * order, to the publishable key, the account id and the config.
     */
    public static ExposedTextField newInstance(Function0 publishableKeyProvider, Function0 stripeAccountIdProvider, com.stripe.android.googlepaylauncher.j_2 config) {
        return new ExposedTextField(publishableKeyProvider, stripeAccountIdProvider, config);
    }

    @Override
    public ExposedTextField get() {
        // Providers are resolved on each call. A provider yielding the wrong type makes the cast
        // throw ClassCastException.
        return newInstance((Function0) app2Provider.get(), (Function0) impl2Provider.get(), (com.stripe.android.googlepaylauncher.j_2) listener2Provider.get());
    }
}
