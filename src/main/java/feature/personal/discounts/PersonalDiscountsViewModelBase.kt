/*
 * Declares what the personal-discount screen reads and calls, holding no state itself: read-only
 * flows of view state, errors, purchase completion, navigation, payment options and refresh
 * signals, plus input methods a subclass implements.
 */
package feature.personal.discounts

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.flow.ErrorFlow
import app.paymentmodel.PaymentMethod
import destination.Destination
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Abstract contract that PersonalDiscountsViewModel fulfils when DaggerComponent builds it.
 */
abstract class PersonalDiscountsViewModelBase : ViewModel() {

    /**
     * Typed as PersonalDiscountsViewState, the type toViewState returns, not the raw
     * PersonalDiscountsUiState.
     */
    abstract val state: StateFlow<PersonalDiscountsViewState>
    abstract val events: ErrorFlow
    abstract val purchaseCompleted: Flow<Unit>
    abstract val navigation: Flow<Destination>
    abstract val paymentMethodOptions: Flow<List<DiscountOption>>
    abstract val refreshSignals: Flow<Unit>
    abstract fun attachFragment(fragment: Fragment)
    abstract fun bindAction(paymentMethod: PaymentMethod)
    abstract fun handleInput(item: PersonalDiscountItem?)
    abstract fun start()
    abstract fun setTimestamp(selectedDate: Instant)
    abstract fun refresh()
}
