/*
 * Exposes which of ride-now and book-ahead the current product allows, and records the user's
 * choice on the shared ride view model before proceeding.
 */
package app.ride.type

import io.reactivex.Observable
import model.Products
import ride.creation.viewmodel.RideViewModel
import java.util.Optional

/** The ride types a product offers: rides now, booked ahead, or both. */
enum class RideTypeOption { AdHocAndPreBook, AdHocOnly, PreBookOnly }

/** The now-or-later step. */
class ProductViewModel internal constructor(private val ride: RideViewModel) {
    fun rideTypeOption(): Observable<RideTypeOption> = Products.current.map { product ->
        val types = product.map { it.rideTypes }.orElse(emptyList())
        // "later" is checked first, so a product with neither type, or no product at all (empty
        // list), gives AdHocOnly; PreBookOnly needs "later" present and "now" absent.
        when {
            "later" !in types -> RideTypeOption.AdHocOnly
            "now" !in types -> RideTypeOption.PreBookOnly
            else -> RideTypeOption.AdHocAndPreBook
        }
    }

    fun buttonsEnabled(): Observable<Boolean> = Observable.just(true)

    fun selectNow() {
        ride.later.onNext(Optional.of(false))
        ride.proceed()
    }

    fun selectLater() {
        ride.later.onNext(Optional.of(true))
        ride.proceed()
    }
}
