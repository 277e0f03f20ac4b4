/*
 * Draws a prebooking time picker as a surface-coloured column of 48dp clickable rows: a date row,
 * a time row and, when a selected option exists, a toggle row with an expandable text row below
 * it. The composables hold no state of their own. Each tap is reported through onOptionChanged as
 * a TimeSelectionClickEvent, and the caller must pass back a new selectedOption whose isExpanded
 * drives both the switch and the expanded row. Option is the shared row layout used for all three
 * rows: icon, text, flexible gap, then optional trailing content.
 */
package ride.creation.bottomsheet

import prebooking.PrebookingTimeInfo
import app.text.resolve
import app.dropdown.ToggleSwitch
import app.theme.getThemeColors
import resources.PrebookingIcons
import ridecreation.StringIds
import icons.IconResources
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Row layout shared by the date, time and toggle rows, so all three keep the same height and
 * icon-to-text spacing.
 */
@Composable
private fun Option(
    icon: Int,
    text: String,
    onClick: () -> Unit,
    customContent: (@Composable () -> Unit)? = null,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .height(48.dp)
            .clickable { onClick() },
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            tint = getThemeColors().onSurface,
        )

        // An empty Spacer sized only by its start padding leaves a fixed 16dp gap between the icon
        // and the text.
        Spacer(modifier = Modifier.padding(start = 16.dp))

        Text(
            text = text,
            color = getThemeColors().onSurface,
            style = MaterialTheme.typography.body2,
        )

        // Weight 1f takes all leftover width, which pushes customContent to the row's trailing
        // edge.
        Spacer(
            modifier = Modifier.weight(1f),
        )

        // The date and time rows pass no customContent, so they end with the empty weighted
        // spacer.
        customContent?.invoke()
    }
}

@Composable
internal fun PrebookingTimeSelectionContent(
    timeValue: String,
    dateValue: String,
    selectedOption: PrebookingTimeInfo?,
    onOptionChanged: (TimeSelectionClickEvent) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .background(getThemeColors().surface),
    ) {
        Option(
            icon = IconResources.calendar,
            text = dateValue,
            onClick = { onOptionChanged(TimeSelectionClickEvent.DateClicked) },
        )

        Option(
            icon = IconResources.clock,
            text = timeValue,
            onClick = { onOptionChanged(TimeSelectionClickEvent.TimeClicked) },
        )

        // A null selectedOption hides both the toggle row and the expandable row.
        if (selectedOption != null) {
            // The click sends the opposite of the current isExpanded, so a collapsed option sends
            // OptionSelected(true). Nothing changes on screen until the caller supplies a
            // selectedOption with the new value.
            Option(
                icon = PrebookingIcons.toggle,
                text = stringResource(StringIds.prebookingSelectTime),
                onClick = { onOptionChanged(TimeSelectionClickEvent.OptionSelected(!selectedOption.isExpanded)) },
                customContent = {
                    ToggleSwitch(
                        selectedOption.isExpanded,
                        null,
                    )
                },
            )

            // Shows or hides the row with an animation whenever the incoming isExpanded flips.
            AnimatedVisibility(
                visible = selectedOption.isExpanded,
            ) {
                // Modifier order matters here. Clickable comes before padding, so the whole
                // full-width 48dp area reports DatesClicked. The 40dp start padding only indents
                // the text, and wrapContentHeight centres it vertically within the 48dp.
                Text(
                    text = selectedOption.text.resolve(),
                    modifier = Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .clickable { onOptionChanged(TimeSelectionClickEvent.DatesClicked) }
                        .padding(start = 40.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = getThemeColors().secondaryText,
                    style = MaterialTheme.typography.body2,
                )
            }
        }
    }
}
