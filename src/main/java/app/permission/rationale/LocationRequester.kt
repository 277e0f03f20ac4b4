package app.permission.rationale

import androidx.fragment.app.FragmentActivity
import io.reactivex.Single

/** Checks that the device's location settings suit the app. */
interface LocationRequester {
    fun requestLocationSettings(activity: FragmentActivity): Single<Unit>
}
