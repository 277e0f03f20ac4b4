/*
 * Links the prebooking bottom sheet's views to PrebookingViewModel in both directions. Button and
 * chip clicks are forwarded to view model methods. The lounge, visibility, enabled, title, time
 * and date streams are subscribed into plain views and a Compose section. Some streams act only as
 * triggers: each time click, date click or date options emission opens a Material picker, and
 * confirming that picker writes back through setTime, setDate or setDates. bindListeners and bind
 * look up the same view ids, so the view passed to both must contain them.
 */
package ride.creation.bottomsheet

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava2.subscribeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.fragment.lifecycle.subscribeTo
import app.map.ui.RideCreationFragment
import app.optional.getOrNull
import app.scaffold.setScreenContent
import app.ui.helpers.showDatePickerDialog
import com.google.android.material.chip.ChipGroup
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.timepicker.MaterialTimePicker
import app.disposables.DisposableBag
import app.location.LocationType
import extensions.setVisible
import ride.creation.ids.RideCreationIds
import viewmodel.PrebookingViewModel
import viewutils.setUiText as bind
import java.time.Instant
import java.util.Optional

internal object PrebookingViewBinder {

    fun bind(
        viewModel: PrebookingViewModel,
        fragment: RideCreationFragment,
        view: View,
        disposables: DisposableBag,
    ) {
        bindViews(viewModel, fragment, view, disposables)
    }

    fun bindListeners(view: View, viewModel: PrebookingViewModel) {
        bindClickListeners(view, viewModel)
    }

    /**
     * Returns the same 1-or-0 flag that the time picker uses, so callers outside this object can
     * match its clock format.
     */
    fun is24HourFormat(fragment: Fragment) = use24HourFormat(fragment)

    private fun bindViews(
        viewModel: PrebookingViewModel,
        fragment: RideCreationFragment,
        view: View,
        disposables: DisposableBag,
    ) {
        val timePickerChipGroup = view.findViewById<ChipGroup>(RideCreationIds.timePickerChipGroup)
        val prebookButton = view.findViewById<View>(RideCreationIds.prebookButton)
        val optionalTitleView = view.findViewById<TextView>(RideCreationIds.optionalTitle)
        val timeSelectionView = view.findViewById<ComposeView>(RideCreationIds.timeSelectionContent)

        // The Compose section reads three streams as state. The texts start empty and the option
        // starts absent, so it renders before any emission and recomposes on each new value.
        timeSelectionView.setScreenContent {
            val timeText by viewModel.timeText().subscribeAsState("")
            val dateText by viewModel.dateText().subscribeAsState("")
            val selectedOption by viewModel.selectedOption()
                .subscribeAsState(initial = Optional.empty())
            PrebookingTimeSelectionContent(
                timeValue = timeText,
                dateValue = dateText,
                selectedOption = selectedOption.getOrNull(),
                onOptionChanged = { clickEvent ->
                    when (clickEvent) {
                        // Each click kind maps to exactly one view model call. DateClicked and
                        // OptionSelected are classes matched with is, and only OptionSelected
                        // passes its payload on.
                        TimeSelectionClickEvent.TimeClicked -> viewModel.onTimeClicked()
                        is TimeSelectionClickEvent.DateClicked -> viewModel.onDateClicked()
                        is TimeSelectionClickEvent.OptionSelected -> viewModel.onOptionSelected(clickEvent.option)
                        TimeSelectionClickEvent.DatesClicked -> viewModel.onDatesClicked()
                    }
                },
            )
        }

        // Clearing and then checking here can also reach the checked-change listener from
        // bindClickListeners, which calls setLounge with the chip's type.
        subscribeTo(viewModel.lounge(), disposables) { lounge ->
            timePickerChipGroup.clearCheck()
            // Because this when is an expression, it must cover every LocationType, so adding a
            // type requires a chip id here.
            val chipId = when (lounge) {
                LocationType.Arrival -> RideCreationIds.arrivalChip
                LocationType.Departure -> RideCreationIds.departureChip
            }
            timePickerChipGroup.check(chipId)
        }

        subscribeTo(viewModel.timePickerVisible(), disposables) { visible ->
            timePickerChipGroup.setVisible(visible)
        }

        // This gates the prebook button, whose click calls onContinueClicked on the view model.
        subscribeTo(viewModel.timeEnabled(), disposables) { enabled ->
            prebookButton.isEnabled = enabled
        }

        // An absent title hides the view. A present title is set on the view before the view is
        // shown.
        subscribeTo(viewModel.optionalTitle(), disposables) { title ->
            title.getOrNull()?.let { text ->
                optionalTitleView.bind(text)
                optionalTitleView.setVisible(true)
            } ?: optionalTitleView.setVisible(false)
        }

        // Each emission builds a new picker preset to the emitted hour and minute. The format flag
        // comes from use24HourFormat, and input mode 0 is the clock-face mode.
        subscribeTo(viewModel.timeClicks(), disposables) { time ->

            val picker: MaterialTimePicker = MaterialTimePicker.Builder()
                .setTimeFormat(use24HourFormat(fragment))
                .setHour(time.hour)
                .setMinute(time.minute)
                .setInputMode(0)
                .build()

            // The hour and minute are read when the positive button is pressed, so they hold the
            // user's choice. Dismissing the picker leaves the view model's time unchanged.
            picker.addOnPositiveButtonClickListener {
                viewModel.setTime(picker.hour, picker.minute)
            }

            picker.show(fragment.childFragmentManager, null)
        }

        // The date picker opens at the emitted date's instant. DateValidatorPointForward.now()
        // allows only days from today onward. The chosen UTC milliseconds are returned as an
        // Instant.
        subscribeTo(viewModel.dateClicks(), disposables) { date ->

            fragment.childFragmentManager.showDatePickerDialog(
                CalendarConstraints.Builder()
                    .setValidator(DateValidatorPointForward.now())
                    .build(),
                date.toInstant().toEpochMilli(),
            ) { timeUtc ->
                viewModel.setDate(Instant.ofEpochMilli(timeUtc))
            }
        }

        subscribeTo(viewModel.dateOptions(), disposables) { dateOptions ->
            val (availableDates, selectedDate, invalidDateMessage) = dateOptions

            // Each emission opens the dates picker with the selected date and the pair's first and
            // second values. The picker's result goes straight to setDates.
            DatePickerDialogs.showDatePicker(fragment.childFragmentManager, selectedDate, availableDates.first, availableDates.second, viewModel::setDates)
        }
    }

    /**
     * These listeners do not depend on any stream, so they are set once per view and are not added
     * to the disposables bag.
     */
    private fun bindClickListeners(view: View, viewModel: PrebookingViewModel) {
        view.findViewById<View>(RideCreationIds.prebookButton).setOnClickListener { view ->
            onContinueClicked(viewModel, view)
        }

        view.findViewById<ChipGroup>(RideCreationIds.timePickerChipGroup).setOnCheckedChangeListener { group, checkedId ->
            onLoungeChecked(viewModel, group, checkedId)
        }
    }

    private fun onContinueClicked(
        viewModel: PrebookingViewModel,
        @Suppress("UNUSED_PARAMETER") view: View,
    ) {
        viewModel.onContinueClicked()
    }

    private fun onLoungeChecked(
        viewModel: PrebookingViewModel,
        @Suppress("UNUSED_PARAMETER") group: ChipGroup,
        checkedId: Int,
    ) {
        // Any id other than the two lounge chips makes no call. This includes the no-selection id
        // that clearCheck reports.
        when (checkedId) {
            RideCreationIds.arrivalChip -> viewModel.setLounge(
                LocationType.Arrival,
            )

            RideCreationIds.departureChip -> viewModel.setLounge(
                LocationType.Departure,
            )
        }
    }

    // Time format flag for the time picker: 1 = 24-hour clock, 0 = 12-hour clock.
    private fun use24HourFormat(fragment: Fragment) = if (DateFormat.is24HourFormat(fragment.requireContext())) {
        1
    } else {
        0
    }
}
