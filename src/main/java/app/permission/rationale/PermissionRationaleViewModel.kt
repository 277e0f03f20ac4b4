/*
 * Runs the location permission request and then the location settings check in one coroutine, and
 * signals the screen to leave through navigationAction.
 */
package app.permission.rationale

import android.Manifest
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging.LogLevel
import app.logging.Logger
import com.google.android.gms.common.api.ResolvableApiException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import permissions.awaitPermissions

/** Asks for location access, then for suitable location settings; the screen closes after either answer. */
class PermissionRationaleViewModel(private val requester: LocationRequester) : ViewModel() {
    /**
     * A buffer of one lets declinePermission's tryEmit succeed without suspending; with no
     * collector, the signal is lost.
     */
    private val navigation = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val navigationAction: Flow<Unit> = navigation

    fun requestPermission(activity: FragmentActivity) {
        viewModelScope.launch {
            try {
                awaitPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                requester.requestLocationSettings(activity).await()
            } catch (e: ResolvableApiException) {
                // Settings that can be fixed start the system resolution dialog; the screen still
                // closes right after, without waiting for its answer.
                e.startResolutionForResult(activity, 1)
            } catch (e: Exception) {
                if (Logger.isLoggable(LogLevel.INFO)) {
                    Logger.info(this, "Location not available: $e")
                }
            }
            // Reached after success and after every caught exception, so the screen leaves in each
            // of these cases.
            navigation.emit(Unit)
        }
    }

    fun declinePermission() {
        navigation.tryEmit(Unit)
    }
}
