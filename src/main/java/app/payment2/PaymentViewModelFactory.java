/*
 * Dagger factory that builds ExposedTextField instances from three injected providers. The
 * providers are stored with wildcard types, and get() casts each value to the matching newInstance
 * argument type before it constructs a new object. create wraps the providers in a factory, while
 * newInstance builds directly from values already resolved.
 */
package app.payment2;

import dagger.internal.Factory;

import kotlin.jvm.functions.Function0;

import javax.inject.Provider;

public final class PaymentViewModelFactory implements Factory<ExposedTextField> {

    /**
     * With wildcard types there is no compile-time check: a provider that yields anything other
     * than a Function0 fails with ClassCastException in get().
     */
    private final Provider<?> publishableKeyProvider;
    private final Provider<?> stripeAccountIdProvider;
    /**
     * Must yield a com.stripe.android.googlepaylauncher.j_2; the cast in get() enforces this at
     * run time.
     */
    private final Provider<?> configProvider;

    public PaymentViewModelFactory(Provider<?> publishableKeyProvider, Provider<?> stripeAccountIdProvider, Provider<?> configProvider) {
        this.publishableKeyProvider = publishableKeyProvider;
        this.stripeAccountIdProvider = stripeAccountIdProvider;
        this.configProvider = configProvider;
    }

    public static PaymentViewModelFactory create(Provider<?> publishableKeyProvider, Provider<?> stripeAccountIdProvider, Provider<?> configProvider) {
        return new PaymentViewModelFactory(publishableKeyProvider, stripeAccountIdProvider, configProvider);
    }

    /**
     * Arguments are positional: publishableKeyProvider, stripeAccountIdProvider and configProvider map, in that
     * order, to the publishable key, the account id and the config.
     */
    public static ExposedTextField newInstance(Function0 publishableKeyProvider, Function0 stripeAccountIdProvider, com.stripe.android.googlepaylauncher.j_2 config) {
        return new ExposedTextField(publishableKeyProvider, stripeAccountIdProvider, config);
    }

    @Override
    public ExposedTextField get() {
        // Each call pulls a fresh value from every provider and builds a new ExposedTextField.
        // Nothing is cached here, so any scoping has to come from the providers themselves.
        return newInstance((Function0) publishableKeyProvider.get(), (Function0) stripeAccountIdProvider.get(), (com.stripe.android.googlepaylauncher.j_2) configProvider.get());
    }
}
