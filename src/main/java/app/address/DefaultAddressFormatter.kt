/*
 * Builds display strings for addresses: an Addressable goes through its ApiAddress, and a platform
 * Address uses the first usable combination of its fields.
 */
package app.address

import android.location.Address
import com.dormeria.lib.api.models.ApiAddress
import app.location.Addressable

class DefaultAddressFormatter : AddressFormatter {
    override fun format(addressable: Addressable): String {
        return this.formatApiAddress(addressable.address)
    }

    override fun formatApiAddress(address: ApiAddress): String {
        // A non-blank name always wins; otherwise the city line comes first, e.g. postal code
        // 10115, city Berlin, street Main, number 5 gives "10115 Berlin, Main 5".
        return when (address.name.isBlank()) {
            true -> "${cityLine(address)}, ${streetLine(address)}"
            false -> address.name
        }
    }

    override fun formatPlatformAddress(address: Address): String {
        return when {
            // Checked in order: street plus number first, then street plus locality, then the
            // feature name, and finally the first address line.
            !address.thoroughfare.isNullOrBlank() && !address.subThoroughfare.isNullOrBlank() -> "${address.thoroughfare} ${address.subThoroughfare}"
            !address.thoroughfare.isNullOrBlank() && !address.locality.isNullOrBlank() -> "${address.thoroughfare}, ${address.locality}"
            !address.featureName.isNullOrBlank() -> address.featureName
            else -> address.getAddressLine(0)
        }
    }

    private fun streetLine(address: ApiAddress): String {
        // Trim removes the edge space when one part is empty, so a missing house number leaves
        // just the street.
        return "${address.street} ${address.houseNumber}".trim()
    }

    private fun cityLine(address: ApiAddress): String {
        return "${address.postalCode} ${address.city}".trim()
    }
}
