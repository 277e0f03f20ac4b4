/*
 * Calendar validator that allows only days from start to end, inclusive at both ends, and travels
 * as a Parcelable with the picker's constraints.
 */
package ride.creation.bottomsheet

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints

internal class DateRangeValidator(private val start: Long, private val end: Long) : CalendarConstraints.DateValidator {

    override fun isValid(date: Long): Boolean {
        // With start=100 and end=200, dates 100 and 200 pass while 99 and 201 fail.
        return date <= end && start <= date
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(start)
        parcel.writeLong(end)
    }

    companion object CREATOR : Parcelable.Creator<DateRangeValidator> {
        override fun createFromParcel(parcel: Parcel): DateRangeValidator {
            // Reads start then end, the same order writeToParcel wrote them.
            return DateRangeValidator(parcel.readLong(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<DateRangeValidator?> {
            return arrayOfNulls(size)
        }
    }

}
