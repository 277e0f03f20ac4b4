/*
 * Backs the passenger-list screen: PassengerListViewModel keeps the list in one BehaviorSubject
 * and derives the rows, the add button's visibility and the Done title from it, while one-off
 * outcomes such as dialogs, messages, selection targets and the result go out on PublishSubjects.
 * PassengerAdapter draws the rows and returns taps as PassengerItem events, whose position becomes
 * an edit target. Adds and replacements pass the booking constraints' limit and type checks first.
 * The two builders differ only in whether a ride id is given, which decides whether the list
 * starts from the server and whether Done calls the API.
 */
package app.sylavo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.navigation.AppNavigationConfig
import app.service.ApiResult
import app.service.failureText
import app.text.UiText
import com.dormeria.feature.ride.creation.actions.util.PassengerDatabase
import com.dormeria.feature.ride.creation.actions.util.PassengerEntity
import com.dormeria.feature.ride.creation.actions.util.PassengerOptionEntity.PassengerOptionValue
import com.dormeria.feature.ride.creation.actions.util.PassengerStore
import com.dormeria.lib.ride.models.creation.BookingConstraints
import event.ClickEvent
import icons.IconResources
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.launch
import onboarding.SelectedPassenger
import passenger.selection.PassengerSelectionTarget
import java.io.Serializable
import java.util.Optional
import com.dormeria.feature.ride.creation.actions.util.PassengerOptionEntity as StoredOption

/** A passenger of a ride: type, name and options, as the passenger dialog gives it. */
typealias PassengerOptionEntity = SelectedPassenger

/** Whose passengers the screen edits: an existing ride's, or those of a ride not yet booked. */
sealed class RideType : Serializable {
    data class ByRide(val rideId: String) : RideType()
    data object Unassigned : RideType()
}

/** A row of the passengers list; tapping it edits the passenger at [position]. */
data class PassengerItem(val position: Int, val title: String, val subtitle: String) : ClickEvent

/**
 * The tapped item itself goes to onClick as a ClickEvent, so the receiver reads the row's position
 * from it.
 */
class PassengerAdapter(private val onClick: (ClickEvent) -> Unit) : ListAdapter<PassengerItem, PassengerAdapter.Holder>(Diff) {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.passengerTitle)
        val subtitle: TextView = view.findViewById(R.id.passengerSubtitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.passenger_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.title
        holder.subtitle.text = item.subtitle
        // The listener is set on every bind and captures that bind's item, so a recycled holder
        // reports the item it now shows.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    /**
     * Rows are identified by index: replacing the passenger at index 1 is a content change of row
     * 1, not a removal and an insertion.
     */
    private object Diff : DiffUtil.ItemCallback<PassengerItem>() {
        override fun areItemsTheSame(old: PassengerItem, new: PassengerItem) = old.position == new.position
        override fun areContentsTheSame(old: PassengerItem, new: PassengerItem) = old == new
    }
}

/**
 * The passengers of a ride within its [constraints]. Done hands the list back and keeps the last
 * passenger in the passenger store, which fills in an empty list the next time. For booked ride
 * [rideId] the list starts from that ride's passengers and Done changes them on the server first.
 */
internal class PassengerListViewModel(
    initial: List<PassengerOptionEntity>,
    private val constraints: BookingConstraints,
    private val store: PassengerStore,
    private val rideId: String? = null,
) : BaseScreenViewModel() {
    /**
     * The single source of the list; every observe method that shows passengers maps from it, so
     * each onNext redraws rows, the add button and the Done title.
     */
    private val passengers = BehaviorSubject.createDefault(initial)
    private val closes = PublishSubject.create<Unit>()
    private val results = PublishSubject.create<List<PassengerOptionEntity>>()
    private val targets = PublishSubject.create<PassengerSelectionTarget>()
    private val messages = PublishSubject.create<UiText>()
    private val dialogs = PublishSubject.create<UiText>()
    /**
     * True only while Done's storing and server call run.
     */
    private val saving = BehaviorSubject.createDefault(false)

    /**
     * Read through the getter on each use, so it follows whatever service the navigation config
     * holds at that moment.
     */
    private val api get() = AppNavigationConfig.instance.apiService

    /**
     * A ride id wins over the initial list; the stored passenger fills in only when there is no
     * ride id and the list starts empty.
     */
    init {
        if (rideId != null) {
            viewModelScope.launch {
                // On failure the list stays as it started, which is empty when SylaVoBuilder
                // created the view model, and the failure text opens a dialog.
                when (val ride = api.fetchRideStatus(rideId)) {
                    is ApiResult.Success -> passengers.onNext(ride.data.passengerSelections)
                    else -> dialogs.onNext(ride.failureText())
                }
            }
        } else if (initial.isEmpty()) {
            viewModelScope.launch {
                // A null from the store leaves the list empty.
                store.loadPassenger()?.let { stored ->
                    val name = stored.passenger.name
                    // A missing name becomes empty first and last names, and each stored option
                    // becomes optionId mapped to its value, with a null value stored as an empty
                    // string.
                    passengers.onNext(listOf(SelectedPassenger(stored.passenger.passengerTypeId, name?.firstName.orEmpty(), name?.lastName.orEmpty(), stored.options.associate { it.optionId to it.optionValue.value.orEmpty() })))
                }
            }
        }
    }

    override fun addPassenger(content: SelectedPassenger) {
        val list = passengers.value!!
        when {
            // The limit is checked before the type, so with maxPassengers 3 and 3 passengers
            // already listed, the limit dialog shows 3 and the list stays unchanged.
            list.size >= constraints.maxPassengers -> dialogs.onNext(UiText.of(R.string.passenger_limit, constraints.maxPassengers))
            // Only the dialog is emitted; the list is left unchanged.
            !allowed(content) -> dialogs.onNext(UiText.of(R.string.passenger_type_not_allowed))
            else -> {
                passengers.onNext(list + content)
                messages.onNext(UiText.of(R.string.passenger_added))
            }
        }
    }

    override fun replacePassenger(position: Int, content: SelectedPassenger) {
        // No limit check is needed because the size stays the same; a position outside the list
        // matches no index, so the list comes back unchanged.
        if (!allowed(content)) return dialogs.onNext(UiText.of(R.string.passenger_type_not_allowed))
        passengers.onNext(passengers.value!!.mapIndexed { index, passenger -> if (index == position) content else passenger })
    }

    /**
     * An empty passengerTypes allows every type; with types containing only "adult", a typeId of
     * "child" is rejected.
     */
    private fun allowed(content: SelectedPassenger) = constraints.passengerTypes.isEmpty() || content.typeId in constraints.passengerTypes

    override fun observeClose(): Observable<Unit> = closes

    override fun observeResult(): Observable<List<PassengerOptionEntity>> = results

    /**
     * Never emits; the rows come from observePassengers.
     */
    override fun observeItems(): Observable<Unit> = Observable.never()

    override fun observeErrorDialog(): Observable<UiText> = dialogs

    override fun observeMessage(): Observable<UiText> = messages

    override fun observePassengerSelection(): Observable<PassengerSelectionTarget> = targets

    /**
     * With maxPassengers 4, three passengers give true and four give false.
     */
    override fun observeAddVisible(): Observable<Boolean> = passengers.map { it.size < constraints.maxPassengers }

    override fun observeDoneTitle(): Observable<Optional<UiText>> = passengers.map { Optional.of(UiText.of(R.string.passengers_done, it.size)) }

    override fun observeSaving(): Observable<Boolean> = saving

    /**
     * Trimming drops the space when a name part is empty, and the subtitle capitalises only the
     * first character, so typeId "adult" shows as "Adult"; the index becomes the position that a
     * tap edits.
     */
    override fun observePassengers(): Observable<List<PassengerItem>> = passengers.map { list ->
        list.mapIndexed { index, it -> PassengerItem(index, "${it.firstName} ${it.lastName}".trim(), it.typeId.replaceFirstChar(Char::uppercase)) }
    }

    override fun onAddClicked() {
        // The same limit check as addPassenger runs before the selection opens, so the add target
        // never goes out at the limit.
        if (passengers.value!!.size >= constraints.maxPassengers) dialogs.onNext(UiText.of(R.string.passenger_limit, constraints.maxPassengers)) else targets.onNext(PassengerSelectionTarget.Add)
    }

    override fun close() = closes.onNext(Unit)

    override fun onItemClicked(event: ClickEvent) {
        (event as? PassengerItem)?.let { targets.onNext(PassengerSelectionTarget.Edit(it.position)) }
    }

    /** Done: keeps the last passenger, then hands the list back. */
    override fun onDoneClicked(fragment: Fragment) {
        // The list is read before the coroutine starts, so what Done stores, sends and returns is
        // the list at the moment of the tap.
        val list = passengers.value!!
        saving.onNext(true)
        viewModelScope.launch {
            // Only the last passenger is stored, with each option stored as a String-typed value;
            // an empty list stores nothing.
            list.lastOrNull()?.let { last ->
                val name = PassengerEntity.PassengerName(last.firstName, last.lastName)
                store.savePassengerWithOptions(PassengerEntity(0, last.typeId, name), last.options.map { (key, value) -> StoredOption(0, 0, key, PassengerOptionValue(PassengerOptionValue.PassengerOptionValueType.String.value, value)) })
            }
            // Stays null when there is no ride id, so no server call is made.
            val changed = rideId?.let { api.searchRides(it, list, 0, 0, null) }
            // Saving is switched off before either the dialog or the result goes out.
            saving.onNext(false)
            // A server failure emits a dialog and no result, although the passenger was already
            // stored above.
            if (changed != null && changed !is ApiResult.Success) return@launch dialogs.onNext(changed.failureText())
            results.onNext(list)
        }
    }
}

/**
 * Without a ride id, Done only stores the last passenger and returns the list; an empty passengers
 * list lets the store fill in the stored passenger.
 */
internal class PassengerSelectionBuilder private constructor(private val constraints: BookingConstraints, private val passengers: List<PassengerOptionEntity>) {
    fun build(): BaseScreenViewModel = PassengerListViewModel(passengers, constraints, PassengerDatabase.instance.passengerDao())

    companion object {
        fun create(constraints: BookingConstraints, passengers: List<PassengerOptionEntity>) = PassengerSelectionBuilder(constraints, passengers)
    }
}

/** The passengers of booked ride [rideId], starting from that ride's. */
internal class SylaVoBuilder private constructor(private val rideId: String, private val constraints: BookingConstraints) {
    /**
     * The empty initial list together with the ride id makes the view model load that ride's
     * passengers from the server.
     */
    fun build(): BaseScreenViewModel = PassengerListViewModel(emptyList(), constraints, PassengerDatabase.instance.passengerDao(), rideId)

    companion object {
        fun create(rideId: String, constraints: BookingConstraints) = SylaVoBuilder(rideId, constraints)
    }
}

/** The icon of a ride option by its icon type. */
fun rideOptionIcon(iconType: String): Int = when (iconType) {
    "bike" -> R.drawable.ic_baseline_bike_24
    "wheelchair", "walker" -> R.drawable.ic_baseline_accessible_24
    "childseat" -> R.drawable.ic_baseline_child_seat_24
    else -> IconResources.rowIconMenu
}
