/*
 * Backs a Material date picker with a multi-day selection: each day passed to select is toggled in
 * or out of a set of millisecond timestamps, and the picker reads that set back as a list. The
 * selection survives parceling as a count followed by each timestamp, which the companion CREATOR
 * reads back in the same order. Text input, range and display strings are left empty, so within
 * this class the set changes only through select and setSelection.
 */
package ride.creation.bottomsheet

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateSelector
import com.google.android.material.datepicker.OnSelectionChangedListener
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.resources.MaterialAttributes
import ridecreation.R
import ridecreation.StringIds

internal class DateSelection(private var dates: MutableSet<Long> = mutableSetOf()) : DateSelector<List<Long>> {
    override fun describeContents() = 0
    /**
     * The parcel layout is the count and then that many longs, and createFromParcel depends on
     * exactly this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(dates.size)
        dates.forEach { out.writeLong(it) }
    }

    override fun getDefaultTitleResId() = StringIds.dateSelectionTitle
    override fun getSelectionDisplayString(context: Context) = ""
    override fun getSelectionContentDescription(context: Context) = ""
    override fun getError(): String? = null
    override fun setTextInputFormat(format: java.text.SimpleDateFormat?) {}
    /**
     * Returns an empty frame, so the selector offers no typed date entry, and the parent group
     * must be non-null or the call throws.
     */
    override fun onCreateTextInputView(
        layoutInflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?,
        constraints: CalendarConstraints,
        listener: OnSelectionChangedListener<List<Long>>
    ): View =
        FrameLayout(group!!.context)

    override fun getDefaultThemeResId(context: Context) =
        MaterialAttributes.resolveOrThrow(context, R.attr.materialCalendarTheme, MaterialDatePicker::class.java.canonicalName)
    override fun getSelectedRanges(): Collection<androidx.core.util.Pair<Long, Long>> = emptyList()

    override fun setSelection(selection: List<Long>) {
        dates = selection.toMutableSet()
    }

    /**
     * The selection counts as complete once at least one day is picked, so an empty set keeps it
     * incomplete.
     */
    override fun isSelectionComplete(): Boolean = dates.isNotEmpty()
    override fun getSelection(): List<Long> = dates.toList()
    override fun getSelectedDays(): Collection<Long> = dates.toMutableList()
    /**
     * Works as a toggle: calling select twice with the same day leaves the set as it was.
     */
    override fun select(date: Long) {
        when (dates.contains(date)) {
            true -> dates.remove(date)
            false -> dates.add(date)
        }
    }
    internal companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DateSelection> = object : Parcelable.Creator<DateSelection> {
            override fun createFromParcel(parcel: Parcel): DateSelection {
                val count = parcel.readInt()
                // LinkedHashSet keeps the read order, so a restored selection lists days in the
                // order they were written.
                val dates = LinkedHashSet<Long>(count)
                repeat(count) { dates.add(parcel.readLong()) }
                return DateSelection(dates)
            }

            override fun newArray(size: Int): Array<DateSelection?> = arrayOfNulls(size)
        }
    }
}
