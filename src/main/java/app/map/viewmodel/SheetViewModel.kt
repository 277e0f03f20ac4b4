package app.map.viewmodel

import app.analytics.AnalyticsEvent
import app.analytics.OperatorCancelEvent
import app.analytics.PassengerCancelEvent
import app.cancellation.PassengerCancellations
import app.navigation.destinations.NavigateBackAction
import app.service.ApiResult
import com.dormeria.lib.api.models.ApiRideResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asObservable
import app.text.UiText
import app.util.Consumable
import com.dormeria.feature.ride.creation.DialogContent
import com.dormeria.feature.ride.creation.ReminderAction
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ride.creation.viewmodel.RideViewModel

/**
 * What the ride creation screen shows around its sheets: messages, reminder dialogs and
 * navigation. A value stays until it is consumed, so a screen that comes back shows it again.
 */
class SheetViewModel internal constructor(private val ride: RideViewModel) {
    private val messages = BehaviorSubject.create<Consumable<UiText>>()
    private val dialogs = BehaviorSubject.create<Consumable<DialogContent<ReminderAction>>>()
    private val navigation = BehaviorSubject.create<Consumable<Any>>()
    private val closes = PublishSubject.create<Unit>()

    val messageRequests: Observable<Consumable<UiText>> = messages.filter { !it.consumed }
    val dialogRequests: Observable<Consumable<DialogContent<ReminderAction>>> = dialogs.filter { !it.consumed }

    /** [NavigateBackAction] or a destination. */
    val navigationRequests: Observable<Consumable<Any>> = navigation.filter { !it.consumed }
    val closeRequests: Observable<Unit> = closes

    /** Back: the previous step. */
    fun onCloseIntent() = ride.back()

    fun onAcceptTicketReminder() = ride.booking.onTicketReminder(true)

    fun onRejectTicketReminder() = ride.booking.onTicketReminder(false)

    fun onConfirmPaymentReminder() = ride.booking.onPaymentReminder(true)

    fun onRejectPaymentReminder() = ride.booking.onPaymentReminder(false)

    internal fun showMessage(text: UiText) = messages.onNext(Consumable(text))

    internal fun showDialog(content: DialogContent<ReminderAction>) = dialogs.onNext(Consumable(content))

    internal fun navigate(request: Any) = navigation.onNext(Consumable(request))

    internal fun close() = closes.onNext(Unit)

    internal fun leave() = navigate(NavigateBackAction)

    /** The user's active rides at the last look; none before the first. */
    private var activeRides: Set<String>? = null

    /**
     * A note for each of the user's active rides that was cancelled since the last look, by the
     * passenger in this app or by the operator. The rides are looked at on each subscription and
     * then every half minute.
     */
    val cancellationNotes: Observable<RideCancellation> = flow {
        while (true) {
            cancellations().forEach { emit(it) }
            delay(30_000)
        }
    }.asObservable(Dispatchers.Main)

    private suspend fun cancellations(): List<RideCancellation> {
        val active = (ride.api.fetchActiveRides() as? ApiResult.Success)?.data?.map { it.id }?.toSet() ?: return emptyList()
        val gone = activeRides.orEmpty() - active
        activeRides = active
        return gone.mapNotNull { (ride.api.fetchRideStatus(it) as? ApiResult.Success)?.data?.takeIf { r -> r.state == ApiRideResponse.State.CANCELLED } }
            .map { RideCancellation(it.id, it.link, if (PassengerCancellations.rideIds.remove(it.id)) PassengerCancelEvent else OperatorCancelEvent) }
    }
}

/** A cancelled ride of the user's: the action to track, and the note to open when it has one. */
data class RideCancellation(val noteID: String?, val optionalNoteUrl: String?, val actionToExecute: AnalyticsEvent?)
