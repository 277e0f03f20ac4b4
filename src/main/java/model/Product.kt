package model

import io.reactivex.subjects.BehaviorSubject
import java.util.Optional

/** A kind of ride service the user can book. */
data class Product(val id: String, val name: String, val stationBased: Boolean, val rideTypes: List<String>, val passengerTypes: List<String>)

/** The products the server offers, the one rides are created for, and one picked in the drawer. */
object Products {
    val available: BehaviorSubject<List<Product>> = BehaviorSubject.createDefault(emptyList())
    val current: BehaviorSubject<Optional<Product>> = BehaviorSubject.createDefault(Optional.empty())
    val picked: BehaviorSubject<Optional<Product>> = BehaviorSubject.createDefault(Optional.empty())

    fun pick(product: Product) = picked.onNext(Optional.of(product))
}
