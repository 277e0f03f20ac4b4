/*
 * Builds a SearchFragment for a lounge, storing an empty name when none is given.
 */
package app.search.ui

import androidx.fragment.app.Fragment
import app.location.LocationType

fun createSearchFragment(lounge: LocationType, locationName: String?): Fragment =
    SearchFragment().apply {
        this.lounge = lounge
        this.locationName = locationName ?: ""
    }
