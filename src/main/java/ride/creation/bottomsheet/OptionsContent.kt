/*
 * Renders the ride-options bottom sheet for a prebooking flow from a RideOptionsViewState. Hidden
 * shows nothing, Loading shows a message over a progress bar, and Ready shows route, time and
 * passenger rows, the editable ride options and a continue button. Every user action leaves
 * through the single PrebookingEvent callback given to optionsContent; nothing here changes the
 * view state itself. All rows share singleRideOptionLayout (icon, optional weighted title,
 * trailing content), and tappable rows go through singleOptionLayout. Ride option edits are sent
 * to AnalyticsTracker before being forwarded as RideOptionChanged events.
 */
package ride.creation.bottomsheet

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.analytics.IdKeyValue
import app.analytics.RideOptionAnalytics
import app.analytics.ValueField
import analytics.AnalyticsTracker
import app.dropdown.ActionButton
import app.dropdown.DropdownMenu
import app.dropdown.ToggleSwitch
import app.dropdown.LabeledOutlinedTextField
import icons.IconResources
import app.icons.ToggleIcons
import app.sylavo.rideOptionIcon
import app.ride.creation.viewstate.RideOptionsViewState
import app.rideoptions.RideOption
import app.strings.CommonStrings
import app.theme.AppTheme
import app.text.UiText
import app.text.resolve
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.debounce

@Composable
fun optionsContent(viewState: RideOptionsViewState, onClickEvent: (PrebookingEvent) -> Unit) {
    // Each state draws a different body. Hidden emits no UI at all, so the caller gets an empty
    // slot rather than a placeholder.
    when (viewState) {
        is RideOptionsViewState.Hidden -> {
        }
        is RideOptionsViewState.Loading -> {
            progressViewLayout()
        }
        is RideOptionsViewState.Ready -> {
            readyViewLayout(viewState, onClickEvent)
        }
    }
}

@Composable
private fun booleanRideOptionLayout(
    title: String,
    value: Boolean,
    icon: Int,
    onValueChange: (Boolean) -> Unit
) {
    // The toggle's new Boolean is passed straight to onValueChange; the switch shows whatever
    // value the caller supplies.
    singleRideOptionLayout(title, icon) {
        ToggleSwitch(value, onValueChange)
    }
}

@Composable
private fun continueButtonLayout(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The Box fills the width so the button can be centered in it. The 8dp bottom padding keeps it
    // off the sheet's bottom edge.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp),
    ) {
        ActionButton(
            text = stringResource(CommonStrings.continueAction),
            onClick = onClick,
            modifier = Modifier.align(Alignment.Center),
        )
    }
}

@Composable
private fun destinationOptionLayout(title: UiText, onClick: () -> Unit) {
    singleOptionLayout(title.resolve(), IconResources.destination, onClick = onClick)
}

@Composable
private fun integerRideOptionLayout(
    title: String,
    value: Int,
    icon: Int,
    onValueChange: (Int) -> Unit
) {
    singleRideOptionLayout(title, icon) {
        // Only "0" and "1" can be picked, so it.toInt() always parses. The shown text comes from
        // value.toString(): a value of 3 displays "3", but it can only be changed to 0 or 1.
        DropdownMenu(
            value.toString(),
            menuItems = persistentListOf("0", "1"),
            menuItemText = { it },
            onMenuItemClicked = { onValueChange(it.toInt()) },
            modifier = Modifier.width(96.dp)
        )
    }
}

@Composable
private fun rideOptionList(
    options: ImmutableList<RideOption>,
    onOptionChanged: (RideOption, Any) -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        for (option in options) {
            // Tracks the change before passing it on; kept per option
            val onValueChanged: (Any) -> Unit = remember(option) {
                { newValue: Any ->
                    AnalyticsTracker.track(
                        RideOptionAnalytics.optionChanged,
                        listOf(IdKeyValue(id = option.id), ValueField(value = newValue))
                    )
                    onOptionChanged(option, newValue)
                }
            }
            // Null values fall back to false, 0 or "" for display. Any RideOption subtype not
            // listed here renders nothing.
            when (option) {
                is RideOption.BooleanOption -> booleanRideOptionLayout(
                    title = option.title,
                    value = option.value ?: false,
                    icon = rideOptionIcon(option.iconType),
                    onValueChange = onValueChanged
                )

                is RideOption.IntegerOption -> integerRideOptionLayout(
                    title = option.title,
                    value = option.value ?: 0,
                    icon = rideOptionIcon(option.iconType),
                    onValueChange = onValueChanged
                )

                is RideOption.StringOption -> stringRideOptionLayout(
                    title = option.title,
                    value = option.value ?: "",
                    icon = rideOptionIcon(option.iconType),
                    onValueChange = onValueChanged
                )

                else -> {
                }
            }
        }
    }
}

@Composable
private fun routeLayout(
    origin: UiText,
    destination: UiText,
    onOriginClick: () -> Unit,
    onDestinationClick: () -> Unit,
) {
    // The dots are drawn over the two rows, vertically centered. With two 56dp rows, the center
    // sits at 56dp, the border between origin and destination. Their 16dp horizontal padding
    // matches the rows' padding, so they line up with the row icons.
    Box {
        Column {
            originOptionLayout(origin, onOriginClick)
            destinationOptionLayout(destination, onDestinationClick)
        }
        threeDotsIcon(
            Modifier
                .align(Alignment.CenterStart)
        )
    }
}

@Composable
private fun singleOptionLayout(
    title: String,
    icon: Int,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null
) {
    // Every tappable row is 56dp high and ends with the arrow. Clicking is turned off when onClick
    // is null, so a row without a handler shows no press feedback.
    singleRideOptionLayout(
        title,
        icon,
        modifier.height(56.dp)
            .clickable(enabled = onClick != null) { onClick?.invoke() },
        arrowIconLambda
    )
}

@Composable
private fun singleRideOptionLayout(
    title: String?,
    icon: Int,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The caller's modifier comes before this padding. For singleOptionLayout that means the
    // clickable area also covers the 16dp side padding.
    Row(
        modifier = modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            tint = AppTheme.getThemeColors().iconTint,
        )
        Spacer(Modifier.width(32.dp))
        // A null title leaves out the text, so the trailing content gets all the remaining width.
        // String options rely on this and show their title as the field label instead.
        title?.let {
            Text(
                text = title,
                modifier = Modifier
                    .weight(1F)
                    .padding(end = 8.dp),
                style = MaterialTheme.typography.body1,
            )
        }
        content.invoke()
    }
}

@Composable
private fun stringRideOptionLayout(
    title: String,
    value: String,
    icon: Int,
    onValueChange: (String) -> Unit
) {
    // The field keeps its own state, seeded once from value. Because remember has no key, a later
    // change of value from outside does not reset what is typed.
    val state = remember { mutableStateOf(value) }
    singleRideOptionLayout(null, icon) {
        LabeledOutlinedTextField(
            state.value,
            UiText.fromString(title),
            onValueChange = {
                state.value = it
            },
            Modifier.fillMaxWidth()
        )
    }
    // The effect starts once, while this composable stays in the composition. snapshotFlow emits
    // on each change of state.value, and debounce(200) passes a value on only after 200ms without
    // typing. Typing "abc" quickly therefore sends "abc" once, not "a", "ab", "abc".
    LaunchedEffect(Unit) {
        snapshotFlow {
            state.value
        }.debounce(200)
            .collect {
                onValueChange.invoke(it)
            }
    }
}

/**
 * A single top-level instance serves as the trailing arrow for every tappable row, so it is not
 * rebuilt on recomposition.
 */
private val arrowIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
        contentDescription = null,
        tint = AppTheme.getThemeColors().iconColor,
    )
}

@Composable
private fun threeDotsIcon(modifier: Modifier = Modifier) {
    // The icon uses the same 16dp horizontal padding as the rows so it lines up with their icon
    // column.
    Image(
        painter = painterResource(IconResources.threeDots),
        contentDescription = null,
        modifier = modifier.padding(horizontal = 16.dp)
    )
}

@Composable
private fun timeOptionLayout(title: UiText, onClick: () -> Unit) {
    singleOptionLayout(title.resolve(), IconResources.time, onClick = onClick)
}

@Composable
private fun progressViewLayout(modifier: Modifier = Modifier) {
    // IntrinsicSize.Min sizes the column to the smallest height its text, spacer and progress bar
    // need.
    Column(
        modifier = modifier
            .background(MaterialTheme.colors.surface)
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .padding(horizontal = 16.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(CommonStrings.loadingOptions),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1
        )
        Spacer(Modifier.height(16.dp))
        LinearProgressIndicator(
            Modifier.fillMaxWidth(),
            AppTheme.getThemeColors().progressColor
        )
    }
}

@Composable
private fun readyViewLayout(ready: RideOptionsViewState.Ready, onEvent: (PrebookingEvent) -> Unit) {
    // Rows appear top to bottom as origin/destination, time, passengers, ride options, then
    // continue. Each tap maps to exactly one PrebookingEvent.
    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.surface)
            .fillMaxWidth()
            .padding(top = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        routeLayout(
            origin = ready.origin,
            destination = ready.destination,
            onOriginClick = { onEvent(PrebookingEvent.Origin) },
            onDestinationClick = { onEvent(PrebookingEvent.Destination) },
        )
        timeOptionLayout(title = ready.time, onClick = { onEvent(PrebookingEvent.Time) })
        passengersOptionLayout(
            title = ready.passengers,
            readyForPickup = ready.readyForPickup,
            onClick = { onEvent(PrebookingEvent.Passenger) }
        )
        // The options are copied into an ImmutableList, a type Compose can treat as stable when
        // deciding whether to recompose. Each edit is wrapped with its option as a
        // RideOptionChanged event.
        rideOptionList(
            options = ready.rideOptions.toImmutableList(),
            onOptionChanged = { option: RideOption, value: Any ->
                onEvent(PrebookingEvent.RideOptionChanged(option = option, value = value))
            }
        )
        Spacer(Modifier.height(16.dp))
        continueButtonLayout(
            onClick = { onEvent(PrebookingEvent.Continue) }
        )
    }
}

@Composable
private fun originOptionLayout(title: UiText, onClick: () -> Unit) {
    singleOptionLayout(title.resolve(), IconResources.origin, onClick = onClick)
}

@Composable
private fun passengersOptionLayout(title: UiText, readyForPickup: Boolean, onClick: () -> Unit) {
    // The passenger row switches to the active icon when readyForPickup is true; the title and
    // click handling stay the same.
    singleOptionLayout(
        title = title.resolve(),
        icon = if (readyForPickup) ToggleIcons.passengersActive else IconResources.passengers,
        onClick = onClick
    )
}
