/*
 * Builds a RideDetailsFragment and stores the given ride id in its argument before returning it.
 */
package ride.details

import androidx.fragment.app.Fragment

abstract class RideDetailsFragmentFactory {

    companion object {

        @JvmStatic
        fun newInstance(rideId: String): Fragment {
            return RideDetailsFragment().apply {
                this@apply.rideIdArg = rideId
            }
        }
    }

}
