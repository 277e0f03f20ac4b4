/*
 * Drawable id for the prebooking repeat toggle, taken from the ride-creation feature's R class.
 */
package resources

import com.dormeria.feature.ride.creation.R

object PrebookingIcons {
    const val toggle = R.drawable.ic_repeat
}
