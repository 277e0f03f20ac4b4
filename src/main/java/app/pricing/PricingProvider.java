package app.pricing;

import io.reactivex.Maybe;

public interface PricingProvider {
    /**
     * get returns a Maybe; whether it is cached depends on the implementation.
     */
    Maybe get();
}
