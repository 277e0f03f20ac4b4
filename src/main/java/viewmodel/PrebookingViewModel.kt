/*
 * Turns the shared ride draft's time, repeat dates and arrival flag into picker texts, bookability
 * flags and a repeat summary, and writes the user's picks back into the draft's subjects. The text
 * and flag streams are derived from `ride.time`, so they update whenever the draft's time changes.
 * The click methods push the draft's current value through PublishSubjects, so the view must
 * subscribe to `timeClicks`, `dateClicks` and `dateOptions` before any click, and `ride.time` and
 * `ride.seriesDates` must already hold values. The booking window is checked by `isBookable`, and
 * `onContinueClicked` moves the ride on only inside it.
 */
package viewmodel

import app.location.LocationType
import app.text.UiText
import com.dormeria.feature.ride.creation.R
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import prebooking.PrebookingTimeInfo
import ride.creation.viewmodel.RideViewModel
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Optional

/** The dates a ride series can repeat on, those chosen, and why a date can't be chosen. */
data class DateOptions(val availableDates: Pair<Long, Long>, val selectedDate: List<Long>, val invalidDateMessage: String?)

/**
 * The time of a ride booked ahead: a departure or arrival time at least [MIN_MINUTES] and at most
 * [MAX_DAYS] ahead, optionally repeated on other dates.
 */
class PrebookingViewModel internal constructor(private val ride: RideViewModel) {
    /**
     * Starts at false, so the `combineLatest` below can emit as soon as `ride.seriesDates` has a
     * value.
     */
    private val repeat = BehaviorSubject.createDefault(false)
    /**
     * Clicks are relayed as events, not kept: a click made while nothing is subscribed is lost.
     */
    private val timeClicks = PublishSubject.create<LocalTime>()
    private val dateClicks = PublishSubject.create<ZonedDateTime>()
    private val dateOptions = PublishSubject.create<DateOptions>()

    /**
     * Formats in the default locale's short time style, in the zone the draft's `ZonedDateTime`
     * carries.
     */
    private val timeTextStream: Observable<String> = ride.time.map { it.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)) }

    fun timeText() = timeTextStream

    private val dateTextStream: Observable<String> = ride.time.map { it.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)) }

    fun dateText() = dateTextStream

    /**
     * Emits only after both sources have emitted, then on every change of either. For example,
     * repeat on with 3 dates gives the plural text with 3 as both its quantity and its argument.
     */
    private val selectedOptionStream: Observable<Optional<PrebookingTimeInfo>> = Observable.combineLatest(repeat, ride.seriesDates) { on, dates ->
        val text = if (dates.isEmpty()) UiText.of(R.string.series_no_dates) else UiText.fromPlurals(R.plurals.series_dates, dates.size, dates.size)
        // Always wraps a value; this stream never emits an empty Optional.
        Optional.of(PrebookingTimeInfo(on, text))
    }

    fun selectedOption() = selectedOptionStream

    /**
     * `distinctUntilChanged` keeps the same flag set again from emitting the same lounge again.
     */
    fun lounge(): Observable<LocationType> = ride.timeIsArrival.distinctUntilChanged().map { if (it) LocationType.Arrival else LocationType.Departure }

    fun timePickerVisible(): Observable<Boolean> = Observable.just(true)

    /**
     * The clock is read only when the draft's time emits, so a time that drifts out of the window
     * while unchanged stays enabled until the next emission.
     */
    fun timeEnabled(): Observable<Boolean> = ride.time.map(::isBookable)

    /** Why the time can't be booked, when it can't. */
    fun optionalTitle(): Observable<Optional<UiText>> = ride.time.map {
        // Both bounds fill the message's arguments, so it states the window that `isBookable`
        // checks.
        if (isBookable(it)) Optional.empty() else Optional.of(UiText.of(R.string.prebooking_time_bounds, MIN_MINUTES, MAX_DAYS))
    }

    fun timeClicks(): Observable<LocalTime> = timeClicks

    fun dateClicks(): Observable<ZonedDateTime> = dateClicks

    fun dateOptions(): Observable<DateOptions> = dateOptions

    /**
     * Throws if the draft has no time yet; only the hour and minute part is sent to the picker.
     */
    fun onTimeClicked() = timeClicks.onNext(ride.time.value!!.toLocalTime())

    fun onDateClicked() = dateClicks.onNext(ride.time.value!!)

    /** The multi-date picker, from tomorrow to the last bookable day, in UTC days as the picker counts them. */
    fun onDatesClicked() {
        // Today is taken in the system zone, but each day is turned into milliseconds at midnight
        // UTC. For example, with today as day D, the range runs from D+1 at 00:00 UTC to D+30 at
        // 00:00 UTC.
        val today = ZonedDateTime.now().toLocalDate()
        fun millis(days: Long) = today.plusDays(days).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        // The dates already chosen are preselected, and no invalid-date message is set here.
        dateOptions.onNext(DateOptions(millis(1) to millis(MAX_DAYS), ride.seriesDates.value!!, null))
    }

    fun onOptionSelected(on: Boolean) {
        repeat.onNext(on)
        // Switching repeat off clears the chosen dates; switching it on leaves them as they were.
        if (!on) ride.seriesDates.onNext(emptyList())
    }

    /**
     * Keeps date, zone, seconds and nanos. For example, 09:15:30 set to 14 and 0 gives 14:00:30.
     */
    fun setTime(hour: Int, minute: Int) = ride.time.onNext(ride.time.value!!.withHour(hour).withMinute(minute))

    /**
     * Reads the picked instant as a UTC date to match the UTC midnights of `onDatesClicked`. The
     * time of day and zone of the draft stay as they were.
     */
    fun setDate(date: Instant) = ride.time.onNext(ride.time.value!!.with(date.atZone(ZoneOffset.UTC).toLocalDate()))

    /**
     * Stored in ascending order; duplicates are kept.
     */
    fun setDates(dates: List<Long>) = ride.seriesDates.onNext(dates.sorted())

    /**
     * Any lounge other than `Arrival` means the time is a departure.
     */
    fun setLounge(lounge: LocationType) = ride.timeIsArrival.onNext(lounge == LocationType.Arrival)

    fun onContinueClicked() {
        // An unbookable time does nothing here. The button's state comes from `timeEnabled`, which
        // may be stale.
        if (isBookable(ride.time.value!!)) ride.proceed()
    }

    companion object {
        const val MIN_MINUTES = 30L
        const val MAX_DAYS = 30L

        /**
         * Both bounds are inclusive. With now at 10:00, 10:29 is refused and 10:30 accepted; the
         * last accepted instant is exactly 30 days ahead. Passing `now` lets a caller check
         * against a fixed clock.
         */
        fun isBookable(time: ZonedDateTime, now: ZonedDateTime = ZonedDateTime.now()) =
            !time.isBefore(now.plusMinutes(MIN_MINUTES)) && !time.isAfter(now.plusDays(MAX_DAYS))
    }
}
