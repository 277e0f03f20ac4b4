/*
 * Holds one composable lambda that draws the car service logo as an icon, marked decorative by a
 * null content description.
 */
package ride.creation.bottomsheet

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import ridecreation.R

object ProductSelectionLambdas {

    val productIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_service_car_logo),
            contentDescription = null,
        )
    }
}
