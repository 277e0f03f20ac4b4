/*
 * Builds and shows Material date pickers from a FragmentManager under the fixed tag "DatePicker".
 * The two entry points differ only in calendar constraints: one allows only dates between 100 and
 * 18 years before now, the other only dates from now forward. Both go through
 * showDatePickerDialog, which applies just the non-null constraints, selection and title, then
 * hands the chosen epoch milliseconds to the callback.
 */
package app.ui.helpers

import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit

/** Shows a date picker limited to dates between 100 and 18 years ago. */
fun FragmentManager.showDatePicker(
    titleText: String,
    selection: Long,
    positiveButtonClicked: (Long) -> Unit,
) {
    showDatePickerDialog(
        constraints = createBirthdateConstraints(),
        selection = selection,
        title = titleText,
        positiveButtonClicked = positiveButtonClicked,
    )
}

fun FragmentManager.showDatePickerWithSelection(
    titleText: String,
    selection: Long? = null,
    positiveButtonClicked: (Long) -> Unit,
) {
    showDatePickerDialog(
        constraints = createOpenConstraints(),
        selection = selection,
        title = titleText,
        positiveButtonClicked = positiveButtonClicked,
    )
}

fun FragmentManager.showDatePickerDialog(
    constraints: CalendarConstraints? = null,
    selection: Long? = null,
    title: String? = null,
    positiveButtonClicked: (Long) -> Unit,
) {
    val builder = MaterialDatePicker.Builder.datePicker()

    constraints?.let { builder.setCalendarConstraints(it) }
    selection?.let { builder.setSelection(it) }
    title?.let { builder.setTitleText(it) }

    val picker = builder.build()
    // The picker reports the chosen date as UTC epoch milliseconds; the value is asserted non-null
    // with !!.
    picker.addOnPositiveButtonClickListener { positiveButtonClicked(it!!) }
    picker.show(this, "DatePicker")
}

/**
 * Returns midnight UTC on 1 January 1990 as epoch milliseconds.
 */
fun getDefaultSelectionMillis(): Long =
    LocalDateTime.of(1990, 1, 1, 0, 0).toInstant(ZoneOffset.UTC).toEpochMilli()

private fun createBirthdateConstraints(): CalendarConstraints {
    // The forward validator accepts dates on or after its point and the backward one dates before
    // its point; allOf needs both, so a date must lie inside the window.
    val minDate = DateValidatorPointForward.from(getHundredYearsAgoMillis())
    val maxDate = DateValidatorPointBackward.before(getEighteenYearsAgoMillis())
    return CalendarConstraints.Builder()
        .setValidator(
            CompositeDateValidator.allOf(listOf(minDate, maxDate)),
        )
        .build()
}

private fun createOpenConstraints(): CalendarConstraints =
    CalendarConstraints.Builder()
        .setValidator(DateValidatorPointForward.now())
        .build()

/**
 * Years are subtracted on a UTC date-time, so a leap day maps to 28 February, e.g. 29 February
 * 2024 minus 18 years gives 28 February 2006.
 */
private fun getEighteenYearsAgoMillis(): Long =
    Instant.now().atOffset(ZoneOffset.UTC).minus(18, ChronoUnit.YEARS).toInstant().toEpochMilli()

private fun getHundredYearsAgoMillis(): Long =
    Instant.now().atOffset(ZoneOffset.UTC).minus(100, ChronoUnit.YEARS).toInstant().toEpochMilli()
