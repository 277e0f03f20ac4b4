package app.map.viewmodel

import app.navigation.destinations.NavigateBackAction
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

    val dialogContents: Observable<Consumable<UiText>> = messages.filter { !it.consumed }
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
}
