/*
 * Renders the user-tickets screen as a modal bottom sheet laid over a column that holds a back app
 * bar and, once loaded, the active and past ticket lists. State comes in from the caller, and
 * every gesture goes back out through onClick as a UserTicketsAction, or through onEvent for
 * pull-to-refresh. Three side effects tie it together: errors from the flow become indefinite
 * snackbars, each new state decides whether the sheet is shown or hidden, and the sheet turning
 * invisible reports SheetDismissed while loaded.
 */
package app.vouchers.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dropdown.BackTopAppBar
import app.flow.transformCollect
import app.usertickets.ui.UserTicketBottomSheet
import app.usertickets.ui.UserTicketsReadyState
import icons.IconResources
import kotlinx.collections.immutable.toImmutableList
import app.strings.CommonStrings
import app.flow.ErrorFlow
import w4.UserTicketsState
import w4.UserTicketsState.Loaded
import w4.UserTicketsState.Loading
import w4.StringRes

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun UserTicketsContent(
    state: UserTicketsState,
    snackbarHostState: SnackbarHostState,
    errors: ErrorFlow,
    onClick: (UserTicketsAction) -> Unit,
    onEvent: (RefreshEvent) -> Unit
) {
    // region SHEET STATES
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    val sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    // endregion

    ModalBottomSheetLayout(
        sheetContent = {
            // region HANDLE SHEET CONTENT
            when (state) {
                Loading -> {}
                is Loaded -> {
                    // The sheet only gets content when a ticket is selected and that ticket yields
                    // a non-null URL; otherwise it is empty.
                    state.selectedTicket()?.ticketUrl()?.let { ticketUrl ->
                        UserTicketBottomSheet(ticketUrl)
                    }
                }
            }
            // endregion
        },
        sheetState = sheetState,
        sheetShape = sheetShape
    ) {
        // region UI LAYER
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val title = stringResource(StringRes.title)
            // The app bar shows its loading indicator only for Loading; a Loaded state always
            // clears it.
            val isLoading = (state is Loading)
            BackTopAppBar(
                text = title,
                isLoading = isLoading,
                actions = { IconButton({
                    onClick(UserTicketsAction.PreferenceToggled)
                }) { Icon(painterResource(IconResources.ticket), contentDescription = null) } },
                onClick = { onClick(UserTicketsAction.BackClicked) })

            when (state) {
                Loading -> {}
                is Loaded -> {
                    // Both lists are converted to immutable lists before they are handed to the
                    // ready-state composable.
                    val activeTickets = state.activeTickets().toImmutableList()
                    val pastTickets = state.pastTickets().toImmutableList()
                    UserTicketsReadyState(
                        activeTickets = activeTickets,
                        pastTickets = pastTickets,
                        isRefreshing = false,
                        onVoucherClick = {
                            onClick(UserTicketsAction.VoucherSelected(it))
                        },
                        onRenewClick = {
                            onClick(UserTicketsAction.RenewClicked(it))
                        },
                        onCancelClick = {
                            onClick(UserTicketsAction.CancelClicked(it))
                        },
                        onOpenSettingsClicked = {
                            onClick(UserTicketsAction.OpenSystemSettingsClicked(it))
                        },
                        onRefresh = { onEvent(RefreshEvent.OnRefreshPulled.instance) })
                }
            }
        }
        // endregion
    }

    // region SIDE EFFECTS
    val context = LocalContext.current
    // Keyed on Unit, so a single collector lives for as long as this composable is in the
    // composition, and a new state does not restart it.
    LaunchedEffect(Unit) {
        errors.transformCollect { errorText ->
                val text = errorText.asString(context)
                val actionLabel = context.getString(CommonStrings.snackbarAction)

                // showSnackbar suspends until the snackbar is dismissed or its action is pressed,
                // so with Indefinite duration this block stays suspended until then.
                snackbarHostState.showSnackbar(
                    message = text,
                    actionLabel = actionLabel,
                    duration = SnackbarDuration.Indefinite
                )
            }
    }

    // Restarts on every new state: it shows the sheet when a selection appears while the sheet is
    // hidden, and hides it when the selection is gone while the sheet is visible. Loading changes
    // nothing.
    LaunchedEffect(state) {
        if (isShowRequired(state, sheetState)) {
            sheetState.show()
        } else if (isHideRequired(state, sheetState)) {
            sheetState.hide()
        }
    }

    // This also runs on first composition, when the sheet starts Hidden, so SheetDismissed is sent
    // at once if the first state is Loaded. It fires again after a user swipe or after the hide()
    // above.
    LaunchedEffect(sheetState.isVisible) {
        if ( ! sheetState.isVisible) {
            if (state is Loaded) onClick(UserTicketsAction.SheetDismissed)
        }
    }
    // endregion
}

/**
 * True only for Loaded with no selected ticket while the sheet is visible. Example: Loaded,
 * selection null, sheet visible gives true; the same with the sheet hidden gives false.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun isHideRequired(
    state: UserTicketsState,
    sheetState: ModalBottomSheetState
) = state is Loaded && state.selectedTicket() == null && sheetState.isVisible

/**
 * This is the mirror of isHideRequired: Loaded with a selected ticket while the sheet is hidden
 * gives true. Loading always gives false, as does a sheet that is already visible.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun isShowRequired(
    state: UserTicketsState,
    sheetState: ModalBottomSheetState
) = state is Loaded && state.selectedTicket() != null && !sheetState.isVisible
