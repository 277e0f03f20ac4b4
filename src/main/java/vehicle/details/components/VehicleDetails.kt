/*
 * Renders a vehicle's details as a top-aligned column of up to five rows from one
 * VehicleDetailsUiModel. Brand, model, year and color each appear only when non-null and
 * non-blank. Each becomes a VehicleDetailsItem whose value is the field and whose content
 * description is a formatted label containing that value, followed by a 32dp gap. The license
 * plate row comes last and is skipped on the same condition.
 */
package vehicle.details.components

import vehicle.details.DrawableIds
import vehicle.details.VehicleDetailsContract
import vehicle.details.VehicleDetailsStrings
import icons.IconResources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun VehicleDetails(
    vehicleDetails: VehicleDetailsContract.State.VehicleDetailsUiModel,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each optional field uses the same pattern: takeIf turns a blank value into null, so
        // ?.let emits neither the item nor its spacer. For example, with model blank and year
        // null, the column shows brand, gap, color, gap, plate.
        vehicleDetails.brand
            .takeIf { !it.isNullOrBlank() }?.let { brand ->
                VehicleDetailsItem(
                    value = brand,
                    icon = IconResources.vehicle,
                    modifier = Modifier
                        .fillMaxWidth(),
                    contentDescription = stringResource(
                        VehicleDetailsStrings.VEHICLE_DETAILS_BRAND_LABEL,
                        brand
                    )
                )
                // The gap belongs to the item above it. If the plate row is absent, the last shown
                // item still leaves 32dp of trailing space.
                Spacer(modifier = Modifier.height(32.dp))
            }
        vehicleDetails.model
            .takeIf { !it.isNullOrBlank() }?.let { model ->
                VehicleDetailsItem(
                    value = model,
                    icon = DrawableIds.model,
                    modifier = Modifier
                        .fillMaxWidth(),
                    contentDescription = stringResource(
                        VehicleDetailsStrings.VEHICLE_DETAILS_MODEL_LABEL,
                        model
                    )
                )
                Spacer(modifier = Modifier.height(32.dp))
            }
        vehicleDetails.year
            .takeIf { !it.isNullOrBlank() }?.let { year ->
                VehicleDetailsItem(
                    value = year,
                    icon = DrawableIds.year,
                    modifier = Modifier
                        .fillMaxWidth(),
                    contentDescription = stringResource(
                        VehicleDetailsStrings.VEHICLE_DETAILS_YEAR_LABEL,
                        year
                    )
                )
                Spacer(modifier = Modifier.height(32.dp))
            }
        vehicleDetails.color
            .takeIf { !it.isNullOrBlank() }?.let { color ->
                VehicleDetailsItem(
                    value = color,
                    icon = DrawableIds.color,
                    modifier = Modifier
                        .fillMaxWidth(),
                    contentDescription = stringResource(
                        VehicleDetailsStrings.VEHICLE_DETAILS_COLOR_LABEL,
                        color
                    )
                )
                Spacer(modifier = Modifier.height(32.dp))
            }
        // Unlike the rows above, this row uses a fixed label as its value and puts the plate text
        // in subtitle. It passes no contentDescription, and no spacer follows it.
        vehicleDetails.licensePlate
            .takeIf { !it.isNullOrBlank() }?.let { plates ->
                VehicleDetailsItem(
                    value = stringResource(
                        VehicleDetailsStrings.VEHICLES_DETAILS_VEHICLE_PLATES_LABEL
                    ),
                    icon = IconResources.licensePlate,
                    modifier = Modifier
                        .fillMaxWidth(),
                    subtitle = plates
                )
            }
    }
}
