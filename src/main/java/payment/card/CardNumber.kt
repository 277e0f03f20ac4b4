/*
 * Parcelable wrapper around a card number string, parcelled as a single string; toString returns
 * the raw value.
 */
package payment.card

import android.os.Parcel
import android.os.Parcelable
import payment.PaymentField

data class CardNumber(val value: String) : PaymentField, Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(value)
    }

    override fun describeContents() = 0

    override fun toString() = value

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardNumber> {
            override fun createFromParcel(parcel: Parcel) = CardNumber(parcel)

            override fun newArray(size: Int) = arrayOfNulls<CardNumber>(size)
        }

        /**
         * Keeps only the first six characters. For example, "1234567890" gives
         * CardNumber("123456"), while input shorter than six characters returns null.
         */
        fun fromCardNumber(cardNumber: String): CardNumber? {
            val bin = cardNumber.take(6)

            if (bin.length != 6) {
                return null
            }

            return CardNumber(bin)
        }
    }
}
