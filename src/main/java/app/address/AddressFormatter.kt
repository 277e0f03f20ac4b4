/*
 * Declares how an Addressable, a platform Address or an ApiAddress is turned into a single display
 * string.
 */
package app.address

import android.location.Address
import com.dormeria.lib.api.models.ApiAddress
import app.location.Addressable

interface AddressFormatter {
    fun format(addressable: Addressable): String

    fun formatPlatformAddress(address: Address): String

    fun formatApiAddress(address: ApiAddress): String
}
