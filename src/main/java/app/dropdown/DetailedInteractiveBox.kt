/*
 * Renders a raised panel whose content stacks top to bottom: a row pairing a labelled icon button
 * with a bold heading, an optional tappable subtitle, and a centred action button. Each of the
 * three interactive parts gets its own enabled flag and click callback from the caller, so the
 * function keeps no state and simply redraws from its parameters. The subtitle appears only when
 * its text is non-empty.
 */
package app.dropdown

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import resources.R

/**
 * Detailed Interactive Box.
 * @param topText Top text.
 * @param subText Sub text.
 * @param buttonText Button text.
 * @param fabText FAB text.
 * @param iconRes FAB icon resource.
 * @param fabEnabled Enable FAB or not.
 * @param subtitleEnabled Enable subtitle or not.
 * @param buttonEnabled Enable button or not.
 * @param onFabClick On-FAB-click action.
 * @param onSubtitleClick On-subtitle-click action.
 * @param onButtonClick On-button-click action.
 * @param modifier Modifier from the parent composable.
 */
@Composable
fun DetailedInteractiveBox(
    topText: String,
    subText: String,
    buttonText: String,
    fabText: String,
    iconRes: Int,
    fabEnabled: Boolean,
    subtitleEnabled: Boolean,
    buttonEnabled: Boolean,
    onFabClick: () -> Unit,
    onSubtitleClick: () -> Unit,
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The shadow follows the caller's modifier in the chain and uses a shape rounded only at the
    // top corners, so the bottom edge stays square.
    Surface(
        modifier = modifier.shadow(
            elevation = 4.dp,
            shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
        )
    ) {
        // Bottom padding is 8dp against 16dp on the other sides, so the action button sits closer
        // to the lower edge.
        Column(
            modifier = Modifier.padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 8.dp
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                ExtendedRoundedButton(
                    text = fabText,
                    icon = iconRes,
                    enabled = fabEnabled,
                    onClick = onFabClick
                )
                // With weight(1f) the heading takes all the row width left after the button, and
                // TextAlign.End pushes it to the right edge; it is centred vertically against the
                // button's height.
                Text(
                    text = topText,
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically),
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.Bold)
                )
            }
            // An empty subText drops the subtitle and its tap target, so onSubtitleClick cannot
            // fire; a string of only spaces still counts as non-empty and renders.
            if (subText.isNotEmpty()) {
                // Because clickable comes after padding, the 8dp top gap is outside the tap area;
                // Role.Button lets accessibility services announce it as a button.
                Text(
                    text = subText,
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .align(Alignment.End)
                        .clickable(
                            enabled = subtitleEnabled,
                            role = Role.Button,
                            onClick = onSubtitleClick
                        ),
                    color = if (subtitleEnabled) {
                        // The same flag that turns clicks off also picks the colour, so a disabled
                        // subtitle both ignores taps and looks greyed.
                        AppTheme.getThemeColors().clickableTextColor
                    } else {
                        colorResource(id = R.color.disabled_text)
                    },
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Normal)
                )
            }
            // align overrides the column's Start alignment for this child alone, centring the
            // button horizontally.
            ActionButton(
                text = buttonText,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 8.dp),
                enabled = buttonEnabled,
                onClick = onButtonClick
            )

        }
    }
}
