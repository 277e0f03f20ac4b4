package feature.personal.discounts;

/**
 * Supplies a PersonalDiscountsViewModelBase. The shown implementation builds a new one on every call.
 */
public interface ComponentProvider {
    PersonalDiscountsViewModelBase get();
}
