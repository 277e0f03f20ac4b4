/*
 * Describes the vehicle details screen, which is either loading or showing a vehicle. Loaded keeps
 * the API vehicle and flags private and exposes only what the screen needs: the image URL, title,
 * a UI model of the vehicle fields, and whether the call-driver button and dialog are shown or
 * enabled. The objects below hold the string and icon ids for the labels and the call-driver
 * dialog.
 */
package vehicle.details

import app.R
import com.dormeria.lib.api.models.ApiVehicle
import icons.IconResources

sealed class VehicleDetailsState {
    data object Loading : VehicleDetailsState()

    /** [finished]: the ride is over, so the driver can no longer be called. */
    data class Loaded(
        private val details: ApiVehicle,
        private val finished: Boolean,
        private val callDriverDialogVisible: Boolean = false,
    ) : VehicleDetailsState() {
        /**
         * A missing image gives an empty string instead of null.
         */
        fun imageUrl() = details.image.orEmpty()
        fun title(): String? = details.title
        /**
         * The plate is passed on as licensePlate, and the year is turned into text here.
         */
        fun vehicle() = VehicleDetailsContract.State.VehicleDetailsUiModel(
            details.brand, details.model, details.year.toString(), details.color, details.plate,
        )
        fun isCallDriverDialogVisible() = callDriverDialogVisible
        /**
         * The call button appears only when the driver's phone is known, and its enabled state
         * depends separately on finished. So after the ride it is shown but disabled.
         */
        fun isCallDriverFabVisible() = details.driverPhone != null
        fun isCallDriverEnabled() = !finished
    }
}

object VehicleDetailsContract {
    object State {
        data class VehicleDetailsUiModel(val brand: String?, val model: String?, val year: String?, val color: String?, val licensePlate: String?)
    }
}

object DetailsStrings {
    const val dismissLabel = R.string.vehicle_call_driver_cancel
    const val title = R.string.vehicle_call_driver_title
    const val message = R.string.vehicle_call_driver_message
    const val callDriverDescription = R.string.vehicle_call_driver
}

object VehicleDetailsStrings {
    const val VEHICLE_DETAILS_BRAND_LABEL = R.string.vehicle_brand
    const val VEHICLE_DETAILS_MODEL_LABEL = R.string.vehicle_model
    const val VEHICLE_DETAILS_YEAR_LABEL = R.string.vehicle_year
    const val VEHICLE_DETAILS_COLOR_LABEL = R.string.vehicle_color
    const val VEHICLES_DETAILS_VEHICLE_PLATES_LABEL = R.string.vehicle_plates
}

/**
 * These reuse general icons from IconResources for the model, year and colour rows.
 */
object DrawableIds {
    const val model = IconResources.ride
    const val year = IconResources.calendar
    const val color = IconResources.promoIcon
}
