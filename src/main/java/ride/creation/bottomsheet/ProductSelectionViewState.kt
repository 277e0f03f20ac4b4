package ride.creation.bottomsheet

import model.Product

/**
 * State holding product information for the product selection content
 */
public data class ProductSelectionViewState(
    val selectedProduct: Product?,
    val currentProduct: Product?,
) {
    /**
     * Drives the action button's enabled state. It is true only for a non-null selectedProduct.
     */
    public fun hasSelectedProduct(): Boolean = selectedProduct != null
}
