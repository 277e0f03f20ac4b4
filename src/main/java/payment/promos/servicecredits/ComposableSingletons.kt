/*
 * Holds one shared composable lambda that draws the promo icon with its localized content
 * description and 4dp padding.
 */
package payment.promos.servicecredits

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import promo.PromoCodeStrings
import icons.IconResources

internal object ComposableSingletons {
    
    /**
     * Created once with the object, so every caller reads the same lambda instance.
     */
    val iconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = IconResources.promoIcon),
            contentDescription = stringResource(id = PromoCodeStrings.promoIconDescription),
            modifier = Modifier.padding(4.dp)
        )
    }
}
