/*
 * Renders the detail of a booked ride series from a view state and reports what the user picks
 * back through onClick as BookingSeriesDetailAction values. Only a loaded state shows content: a
 * title and subtitle, one card per ride in a scrolling column, and a bottom button that sends
 * CancelSeriesAction. The click handler for each ride card is chosen per ride: a snackbar when the
 * state's showsSnackbar flag is set, otherwise OpenRideAction for rides that have an id. The
 * snackbar is launched on a scope tied to this composition and shown through the caller's
 * SnackbarHostState, so whatever displays it lives outside this function.
 */
package feature.bookedrides.seriesdetail

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.strings.CommonStrings
import resources.AppStringIds
import feature.ixvilin.seriesdetail.BookingSeriesDetailAction
import feature.ixvilin.seriesdetail.BookingSeriesDetailViewState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.dropdown.ActionButton
import app.text.resolve

@Composable
@Suppress("LongMethod")
internal fun BookingSeriesDetailScreen(
    viewState: BookingSeriesDetailViewState,
    snackbarHostState: SnackbarHostState,
    onClick: (BookingSeriesDetailAction) -> Unit,
) {
    // The context is captured here because the snackbar strings are resolved inside a plain click
    // lambda, where stringResource cannot be called.
    val context = LocalContext.current
    // This scope is cancelled when the screen leaves composition, which also cancels any snackbar
    // still waiting.
    val coroutineScope = rememberCoroutineScope()

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Any view state other than LoadedViewState renders an empty full-size column, with no
        // title, rides or cancel button.
        if (viewState is BookingSeriesDetailViewState.LoadedViewState) {
            // weight(1f) lets the scrolling ride list take only the height left over, so the cancel
            // button below stays on screen however many rides there are.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(top = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    text = viewState.title.resolve(),
                    color = AppTheme.getThemeColors().primaryText,
                    style = MaterialTheme.typography.body1,
                )
                Text(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    text = viewState.subtitle.resolve(),
                    color = AppTheme.getThemeColors().primaryText,
                    style = MaterialTheme.typography.body1,
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Handlers are picked in priority order. With showsSnackbar true, even a ride with
                // a rideId only shows the snackbar. With it false, a ride whose rideId is null
                // gets an empty handler.
                viewState.rides.forEach { ride ->
                    val onRideClick = when {
                        viewState.showsSnackbar -> {
                            { showSnackbar(coroutineScope, snackbarHostState, context) }
                        }
                        // The null check lets rideId be passed to OpenRideAction without a further
                        // check.
                        ride.rideId != null -> {
                            {
                                onClick(
                                    BookingSeriesDetailAction.OpenRideAction(rideId = ride.rideId),
                                )
                            }
                        }
                        else -> {
                            // Rides without an id do nothing on click.
                            {}
                        }
                    }
                    // The handler is built even for disabled rides; the enabled flag is applied
                    // later, on the Card.
                    RideCard(
                        title = ride.title.resolve(),
                        subtitle = ride.subtitle.resolve(),
                        imageRes = ride.imageRes,
                        enabled = ride.enabled,
                        onClick = onRideClick,
                    )
                }
            }
            // Centered in the outer column, below the scrolling list. Whether it responds depends
            // only on actionEnabled, not on any ride's enabled flag.
            ActionButton(
                text = stringResource(AppStringIds.retry),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                enabled = viewState.actionEnabled,
                onClick = { onClick(BookingSeriesDetailAction.CancelSeriesAction) },
            )
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Called from click handlers, never during composition, so it needs the scope and context that the
 * screen captured.
 */
private fun showSnackbar(
    coroutineScope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    context: Context,
) {
    // launch is required because SnackbarHostState.showSnackbar suspends until the snackbar is
    // dismissed or its Short duration ends. The returned result is not read, so tapping the action
    // label does nothing further here.
    coroutineScope.launch {
        snackbarHostState.showSnackbar(
            message = context.getString(AppStringIds.snackbarMessage),
            actionLabel = context.getString(CommonStrings.snackbarAction),
            duration = SnackbarDuration.Short,
        )
    }
}

/**
 * The opt-in is needed because the Material Card overload that takes onClick is marked
 * experimental.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
@Suppress("MagicNumber")
private fun RideCard(
    title: String,
    subtitle: String,
    imageRes: Int,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // A card with enabled false ignores taps. heightIn keeps every card at least 92dp tall even
    // when the title and subtitle are short.
    Card(
        onClick = onClick,
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .heightIn(min = 92.dp)
            .fillMaxWidth(),
        enabled = enabled,
        backgroundColor = AppTheme.getThemeColors().cardBackground,
        elevation = 4.dp,
    ) {
        RideCardData(title, subtitle, imageRes)
    }
}

/**
 * Lays out a card's content: the title and image share the top row, with the subtitle 4dp below.
 */
@Composable
private fun RideCardData(title: String, subtitle: String, imageRes: Int) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // SpaceBetween pushes the image to the row's end, away from the title.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The title is limited to a single line; the subtitle below has no such limit and can
            // wrap.
            Text(
                text = title,
                color = AppTheme.getThemeColors().onSurface,
                maxLines = 1,
                style = MaterialTheme.typography.h6,
            )
            // A null contentDescription marks the image as decorative, so accessibility services
            // skip it.
            Image(
                painter = painterResource(id = imageRes),
                contentDescription = null,
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = subtitle,
            color = AppTheme.getThemeColors().onSurface,
            style = MaterialTheme.typography.body1,
        )
    }
}
