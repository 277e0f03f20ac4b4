/*
 * Shows a Material date picker backed by a custom DateSelection, preloaded with the given dates
 * and limited to start..end both by the calendar bounds and by DateRangeValidator. On confirm the
 * caller gets the dates held in that selection; once shown, the dialog's divider view is hidden.
 */
package ride.creation.bottomsheet

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import res.R

object DatePickerDialogs {

    fun showDatePicker(
        fragmentManager: FragmentManager,
        dates: List<Long>,
        start: Long,
        end: Long,
        onDatesSelected: (dates: List<Long>) -> Unit
    ) {
        val dateSelection = DateSelection()
        dateSelection.setSelection(dates)
        val picker = MaterialDatePicker.Builder.customDatePicker(dateSelection)
            .setCalendarConstraints(
                CalendarConstraints.Builder()
                    .setValidator(DateRangeValidator(start, end))
                    .setStart(start)
                    .setEnd(end)
                    .build()
            )
            .build()
        // The selection is read back from the selector rather than from the callback argument
        picker.addOnPositiveButtonClickListener { _: List<Long> -> onDatesSelected(dateSelection.selection.toList()) }
        // showNow commits the dialog fragment at once, so the findFragmentByTag lookup just below
        // finds it and its view already exists for requireView.
        picker.showNow(fragmentManager, "datesPicker")
        hideDivider(fragmentManager.findFragmentByTag("datesPicker"))
    }

    private fun hideDivider(fragment: Fragment?) {
        fragment?.requireView()?.findViewById<View>(R.id.divider)?.visibility = View.GONE
    }
}
