/*
 * Wraps a Play Services location settings check in an RxJava Single. The settings request is built
 * once from the given LocationRequest, and each subscription runs the check and emits success or
 * the failure exception.
 */
package app.permission.rationale

import io.reactivex.Single
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient

/**
 * Checks the device location settings using Google Play Services.
 */
class LocationSettingsRequester(
    locationRequest: LocationRequest,
    private val settingsClient: SettingsClient
) : LocationRequester {

    private val settingsRequest = LocationSettingsRequest.Builder()
        .addLocationRequest(locationRequest)
        .build()

    override fun requestLocationSettings(activity: androidx.fragment.app.FragmentActivity): Single<Unit> {
        return Single.create { emitter ->
            val task = settingsClient.checkLocationSettings(settingsRequest)

            // Both listeners are bound to the activity, so Play Services removes them when that
            // activity stops.
            task.addOnSuccessListener(activity) {
                emitter.onSuccess(Unit)
            }.addOnFailureListener(activity) { exception ->
                emitter.onError(exception)
            }
        }
    }
}
