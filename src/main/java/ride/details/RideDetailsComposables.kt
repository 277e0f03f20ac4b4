/*
 * Renders the ride-details screen from a RideDetailsState and shows load errors as snackbars. Only
 * the Ready state produces content: a list of label/value rows and, if allowed, a cancel button
 * whose tap is passed upward as RideDetailsEvent.CancelRideClicked. Errors come on a separate flow
 * and are collected for as long as the content stays in composition.
 */
package ride.details

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.strings.CommonStrings
import app.dropdown.TextActionButton
import app.flow.ErrorFlow
import app.flow.transformCollect
import app.theme.AppTypography
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import listcard.ListItemWithResIcon
import model.RideDetailsItem

@Composable
internal fun RideDetailsContent(
    state: RideDetailsState,
    snackbarHostState: SnackbarHostState,
    onClick: (RideDetailsEvent) -> Unit,
    errors: ErrorFlow
) {
    // Read here because the snackbar coroutine below runs outside composition, where LocalContext
    // cannot be read, and it needs the context to resolve the message and action texts.
    val context = LocalContext.current

    Column (
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // Init draws nothing, whatever its loading flag, so the column stays empty until data
        // arrives.
        if(state is RideDetailsState.Ready) {
            RideDetailsElement(state.items.toImmutableList())
            // The weighted spacer takes all remaining height, which pushes the cancel button to
            // the bottom of the column.
            Spacer(Modifier.weight(1f))
            if( state.cancelRideButtonVisible ) {
                TextActionButton(
                    text = stringResource(RideDetailsStrings.cancelRide),
                    modifier = Modifier
                        .padding(bottom = 8.dp)
                        .align(Alignment.CenterHorizontally),
                    style = AppTypography.button,
                    onClick = {
                        onClick(RideDetailsEvent.CancelRideClicked)
                    }
                )
            }
        }
    }

    // Keyed on Unit, this collector starts once when the content enters composition and is
    // cancelled when it leaves. It is not restarted on recomposition. With an indefinite duration,
    // showSnackbar suspends until the user acts on the snackbar or dismisses it.
    LaunchedEffect(Unit) {
        errors.transformCollect { data ->
            snackbarHostState.showSnackbar(
                message = data.resolve(context),
                actionLabel = context.getString(CommonStrings.snackbarAction),
                duration = SnackbarDuration.Indefinite
            )
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun RideDetailsElement(items: ImmutableList<RideDetailsItem>) {
    val context = LocalContext.current


    LazyColumn(
        modifier = Modifier.padding(vertical = 8.dp)
    ) {
        // Each item becomes one row: its icon, its resolved label as the main text and its
        // resolved value as the secondary text.
        items(items) { item ->
            ListItemWithResIcon(
                iconRes = item.iconResId,
                secondaryText = {
                    Text(
                        item.value.resolve(context),
                        style = AppTypography.button
                    )
                }) { Text(item.label.resolve(context)) }
        }
    }
}
