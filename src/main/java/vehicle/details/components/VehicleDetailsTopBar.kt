/*
 * Draws a full-width header row with a title on the left and a tinted close icon on the right.
 * Taps on the icon go to onCloseButton, and the composable holds no state of its own.
 */
package vehicle.details.components

import app.theme.AppTheme
import icons.IconResources
import app.strings.CommonStrings
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun VehicleDetailsTopBar(
    title: String,
    onCloseButton: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) gives the title all the width the icon leaves, which keeps the icon at the
        // row's end.
        Text(
            modifier = Modifier
                .padding(top = 4.dp)
                .weight(1f),
            text = title,
            style = MaterialTheme.typography.h5,
        )
        // Padding precedes clickable, so the 8dp margin lies outside the tap area. The tint
        // replaces the drawable's colors with the theme's icon color.
        Image(
            painter = painterResource(id = IconResources.close),
            contentDescription = stringResource(CommonStrings.close),
            modifier = Modifier
                .padding(8.dp)
                .clickable {
                    onCloseButton()
                },
            colorFilter = ColorFilter.tint(AppTheme.getThemeColors().iconColor)
        )
    }
}
