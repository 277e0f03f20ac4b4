/*
 * Fetches a ride's status once at creation. It publishes the ride's vehicle as the Loaded state or
 * sends an error event, and it lets the UI toggle a call-driver dialog and dial the driver. The
 * driver's phone is kept in its own field, filled during loading, and callDriver reads it from
 * there rather than from the state. The factory builds the view model with the Application taken
 * from the creation extras and the remote client of AppComponent.instance.
 */
package presentation

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.R
import app.component.AppComponent
import app.flow.ErrorFlow
import app.flow.EventChannel
import app.service.ApiResult
import app.service.ApiService
import app.service.errorText
import app.text.UiText
import com.dormeria.lib.api.models.ApiRideResponse.State
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import vehicle.details.VehicleDetailsState

/** The vehicle of ride [rideId], and a call to its driver. */
class VehicleDetailsViewModel(application: Application, private val rideId: String, private val api: ApiService) : AndroidViewModel(application) {
    private val mutableState = MutableStateFlow<VehicleDetailsState>(VehicleDetailsState.Loading)
    private val errors = EventChannel.create<UiText>()
    /**
     * Stays null until the fetch returns a vehicle, and also when that vehicle carries no phone.
     * callDriver reports an error while it is null.
     */
    private var driverPhone: String? = null

    val state: StateFlow<VehicleDetailsState> = mutableState
    val errorFlow: ErrorFlow = errors.asEventFlow()

    init {
        viewModelScope.launch {
            // A failed fetch, or a ride without a vehicle, leaves the state at Loading and only
            // emits an error event.
            when (val result = api.fetchRideStatus(rideId)) {
                is ApiResult.Success -> result.data.vehicle?.let { vehicle ->
                    driverPhone = vehicle.driverPhone
                    // The flag is true once the ride's state is COMPLETED or later in State's
                    // ordering.
                    mutableState.value = VehicleDetailsState.Loaded(vehicle, result.data.state >= State.COMPLETED)
                } ?: errors.emit(UiText.of(R.string.vehicle_none))
                else -> errors.emit(result.errorText())
            }
        }
    }

    /** Shows or hides the call-driver dialog. */
    fun setCallDriverDialogVisible(dialogVisible: Boolean) = mutableState.update {
        // Only Loaded carries the dialog flag, so while the state is Loading the call changes
        // nothing.
        if (it is VehicleDetailsState.Loaded) it.copy(callDriverDialogVisible = dialogVisible) else it
    }

    /** Opens the phone app with the driver's number. */
    fun callDriver() {
        val phone = driverPhone
        if (phone == null) {
            // emit is called inside a coroutine here, and no dialer is opened.
            viewModelScope.launch { errors.emit(UiText.of(R.string.vehicle_no_phone)) }
            return
        }
        // The application context has no task of its own, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it. ACTION_DIAL only fills in the
        // number; the user still places the call.
        getApplication<Application>().startActivity(
            Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}

/**
 * The !! throws if the provider passes no Application in the extras.
 */
class VehicleDetailsViewModelFactory(private val rideId: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = VehicleDetailsViewModel(
        extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!, rideId, AppComponent.instance.remoteClient,
    ) as T
}
