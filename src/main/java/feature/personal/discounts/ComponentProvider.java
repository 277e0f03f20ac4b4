package feature.personal.discounts;

/**
 * Supplies a SessionViewModel. The shown implementation builds a new one on every call.
 */
public interface ComponentProvider {
    SessionViewModel get();
}
