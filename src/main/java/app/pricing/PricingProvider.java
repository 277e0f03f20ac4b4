package app.pricing;

import Dc.j_2;

public interface PricingProvider {
    /**
     * get returns a j_2; whether it is cached depends on the implementation.
     */
    j_2 get();
}
