/*
 * Loads the rides of one list from the server page by page and turns them into series cards and
 * ride cards with their option sets. load is the single path to the server: retry starts again at
 * page 1 and replaces the rides, loadNextPage appends the following page. rides holds every loaded
 * response, and items is rebuilt from it on each change. The card actions read rides to build
 * booking requests, rating choices and share texts, which they push to subjects the screen
 * subscribes to, while server failures go out on errors.
 */
package ixvilin.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.R
import app.component.AppComponent
import app.model.Money
import app.model.RideRef
import app.payment.AppServices
import app.service.ApiResult
import app.service.ApiService
import app.text.UiText
import booking.InvoiceAction
import com.dormeria.lib.api.models.ApiMoney
import com.dormeria.lib.api.models.ApiRatingRequest
import com.dormeria.lib.api.models.ApiRideResponse
import com.dormeria.lib.api.models.ApiRideResponse.State
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import requests.BookingRequest
import ridestatus.clockTime
import ridestatus.dateText
import app.service.errorText
import solmelor.SolmeLorItem
import java.time.Instant

/** The user's rides of one list, a page of the server's at a time, as series and ride cards. */
class BookingListViewModel(private val rideRef: RideRef, private val api: ApiService) : ViewModel() {
    /**
     * Starts with an empty list and only receives lists, so the value!! reads below always find
     * one.
     */
    private val rides = BehaviorSubject.createDefault(emptyList<ApiRideResponse>())
    private val loading = BehaviorSubject.createDefault(false)
    private val requestSubject = PublishSubject.create<BookingRequest>()
    private val ratingSubject = PublishSubject.create<List<SolmeLorItem>>()
    private val shareSubject = PublishSubject.create<UiText>()
    /**
     * Four errors can wait for a slow collector; with no collector and no replay, an emitted error
     * is dropped.
     */
    private val errorFlow = MutableSharedFlow<UiText>(extraBufferCapacity = 4)
    /**
     * The last page loaded successfully; 0 before any load, so the first loadNextPage asks for
     * page 1.
     */
    private var page = 0
    private var hasMore = true
    private var job: Job? = null

    val items: Observable<List<BookingListItem>> = rides.map(::toItems)
    val isLoading: Observable<Boolean> = loading

    /** A card of the failed-payments list only tells that the payment is due; it opens nothing. */
    val paymentDue: Observable<Boolean> = Observable.just(rideRef == RideRef.FAILED_PAYMENTS)
    val errors: Flow<UiText> = errorFlow
    val requests: Observable<BookingRequest> = requestSubject

    /** The ratings to pick from, 1 to 5 stars, each sending itself for the ride. */
    val ratings: Observable<List<SolmeLorItem>> = ratingSubject

    /** The text that shares a ride: its route and time. */
    val shares: Observable<UiText> = shareSubject

    /** Loads the list anew from its first page. */
    fun retry() = load(1)

    /**
     * Nothing starts while a load runs or after the server reported no more pages; with page 2
     * loaded and hasMore true, this loads page 3.
     */
    fun loadNextPage() {
        if (loading.value == false && hasMore) load(page + 1)
    }

    fun bookAgain(id: String) = rebook(id)

    fun modifyBooking(id: String) = rebook(id)

    /**
     * Offers five choices, 1 to 5 stars; stars serves both as the plural quantity and as the
     * number shown, and each choice rates this ride.
     */
    fun rateRide(id: String) = ratingSubject.onNext((1..5).map { stars ->
        SolmeLorItem(UiText.fromPlurals(R.plurals.rides_rating, stars, stars), { rate(id, stars) })
    })

    fun shareRide(id: String) {
        // An id that is not among the loaded rides shares nothing.
        val ride = rides.value!!.find { it.id == id } ?: return
        val pickup = ride.pickup ?: ride.origin
        val dropoff = ride.dropoff ?: ride.destination
        shareSubject.onNext(UiText.of(R.string.ride_status_share, "${pickup.time.dateText()} ${pickup.time.clockTime()}", pickup.name, dropoff.name, ride.link.orEmpty()))
    }

    /**
     * A successful rating reloads the list from page 1 so the card shows the new state.
     */
    private fun rate(id: String, stars: Int) {
        viewModelScope.launch {
            when (val result = api.rateRide(id, ApiRatingRequest(stars))) {
                is ApiResult.Success -> retry()
                else -> errorFlow.emit(result.errorText())
            }
        }
    }

    /** The same stops, at the same time when the ride still lies ahead. */
    private fun rebook(id: String) {
        val ride = rides.value!!.find { it.id == id } ?: return
        val pickup = ride.pickup ?: ride.origin
        val dropoff = ride.dropoff ?: ride.destination
        // A ride without a product yields no booking request.
        val product = ride.product ?: return
        // A past or missing pickup time becomes null, so both the time and its text are left out.
        val time = pickup.time?.takeIf { it.isAfter(Instant.now()) }
        requestSubject.onNext(BookingRequest(pickup, dropoff, product, time, time?.let { "${it.dateText()} ${it.clockTime()}" }))
    }

    private fun load(next: Int) {
        // Cancelling the older load keeps its late response from overwriting this one; the
        // cancelled coroutine skips its own loading false, and this load clears the flag when it
        // finishes.
        job?.cancel()
        loading.onNext(true)
        job = viewModelScope.launch {
            when (val result = api.fetchRideByRef(rideRef, next)) {
                is ApiResult.Success -> {
                    // page and hasMore move only on success, so after a failed page 3 the next
                    // loadNextPage asks for page 3 again.
                    page = next
                    hasMore = result.data.hasMore
                    // Page 1 replaces the list; any later page is appended.
                    rides.onNext(if (next == 1) result.data.rides else rides.value!! + result.data.rides)
                }
                else -> errorFlow.emit(result.errorText())
            }
            loading.onNext(false)
        }
    }

    private fun toItems(rides: List<ApiRideResponse>): List<BookingListItem> {
        // Series keep the order of their first ride; the card shows that ride's origin and
        // destination and the count, e.g. rides a, b in series s1 and c alone give one card "2
        // rides".
        val series = rides.filter { it.seriesId != null }.groupBy { it.seriesId!! }.map { (id, seriesRides) ->
            val first = seriesRides.first()
            RideSeriesItem(
                id, UiText.of(R.string.rides_series), first.origin.name, first.destination.name,
                UiText.fromPlurals(R.plurals.rides_count, seriesRides.size, seriesRides.size),
                setOf(ListTypeOption.Series.OpenRideSeries(id)),
            )
        }
        // Series cards come first, then one card per ride, including rides that belong to a
        // series.
        return series + rides.map(::toItem)
    }

    private fun toItem(ride: ApiRideResponse): RideItem {
        val pickup = ride.pickup ?: ride.origin
        val dropoff = ride.dropoff ?: ride.destination
        // Each ride gets these six options; the sheet order comes from rank, not from the order of
        // this set.
        val options = mutableSetOf<ListTypeOption>(
            ListTypeOption.Ride.ViewRide(ride.id),
            ListTypeOption.Ride.OpenMap("geo:${pickup.latitude},${pickup.longitude}?q=${pickup.latitude},${pickup.longitude}"),
            ListTypeOption.Ride.BookAgain(ride.id),
            ListTypeOption.Ride.ModifyBooking(ride.id),
            ListTypeOption.Ride.RateRide(ride.id),
            ListTypeOption.Ride.ShareRide(ride.id),
        )
        if (ride.cancellable) options += ListTypeOption.Ride.CancelRide(ride.id)
        // No documents give no invoice row, one gives a direct link, and several give a list
        // numbered "1", "2" and so on.
        when (ride.documents.size) {
            0 -> Unit
            1 -> options += ListTypeOption.Ride.Invoice(InvoiceAction.InvoiceLink(ride.documents.single()))
            else -> options += ListTypeOption.Ride.Invoice(InvoiceAction.ActionItems(
                UiText.of(R.string.common_invoice),
                ride.documents.mapIndexed { index, url -> InvoiceAction.ActionItems.Item("${index + 1}", url) },
            ))
        }
        ride.link?.let { options += ListTypeOption.Ride.OpenLink(UiText.of(R.string.rides_open_link), it) }
        ride.seriesId?.let { options += ListTypeOption.Series.OpenRideSeries(it) }
        return RideItem(
            id = ride.id,
            group = UiText.of(pickup.time.dateText()),
            title = UiText.of(R.string.rides_time_range, pickup.time.clockTime(), dropoff.time.clockTime()),
            pickup = pickup.name,
            payment = ride.price?.let(::formatPrice),
            dropoff = dropoff.name,
            isPartOfSeries = ride.seriesId != null,
            error = when {
                // A cancelled ride shows the cancellation even when its payment has also failed.
                ride.state == State.CANCELLED -> UiText.of(R.string.rides_cancelled)
                ride.failedPayment != null -> UiText.of(R.string.rides_payment_failed)
                else -> null
            },
            filters = options,
        )
    }

    private fun formatPrice(price: ApiMoney): UiText =
        AppServices.instance.priceFormatter.formatMoney(Money(price.amount, price.currency), false)
}

class BookingListViewModelFactory(private val rideRef: RideRef) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked: this factory builds only BookingListViewModel, with the app's remote
     * client.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        BookingListViewModel(rideRef, AppComponent.instance.remoteClient) as T
}
