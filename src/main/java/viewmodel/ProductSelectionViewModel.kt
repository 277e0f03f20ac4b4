/*
 * Shows the product picked in the drawer, or the current product when none is picked. Confirming
 * makes the matching available product current. `uiState` combines the `Products` picked and
 * current subjects into a StateFlow collected eagerly in the ride's scope. It holds a null state
 * until both subjects have emitted. Confirming or closing always clears the pick, then moves the
 * ride forward or back.
 */
package viewmodel

import androidx.lifecycle.viewModelScope
import io.reactivex.Observable
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.rx2.asFlow
import model.Products
import ride.creation.bottomsheet.ProductSelectionViewState
import ride.creation.viewmodel.RideViewModel
import java.util.Optional

/** The product step: confirms the product picked in the drawer as the one rides are created for. */
class ProductSelectionViewModel internal constructor(private val ride: RideViewModel) {
    /**
     * The first field falls back to the current product when nothing is picked; the second is
     * always the current one.
     */
    val uiState: StateFlow<ProductSelectionViewState> = Observable.combineLatest(Products.picked, Products.current) { picked, current ->
        ProductSelectionViewState((if (picked.isPresent) picked else current).orElse(null), current.orElse(null))
    }.asFlow().stateIn(ride.viewModelScope, SharingStarted.Eagerly, ProductSelectionViewState(null, null))

    fun productConfirmed(productId: String) {
        // An id not among the available products leaves the current product unchanged. The step
        // still clears the pick and proceeds.
        Products.available.value!!.find { it.id == productId }?.let { Products.current.onNext(Optional.of(it)) }
        // Clearing the pick makes the next state show the current product again.
        Products.picked.onNext(Optional.empty())
        ride.proceed()
    }

    fun onProductSelectionCloseButtonClicked() {
        Products.picked.onNext(Optional.empty())
        ride.back()
    }
}
