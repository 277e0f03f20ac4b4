/*
 * Renders the loaded state of the user's tickets screen: a pull-to-refresh list with an active
 * section, an optional past section and a date-settings hint, plus a cancel confirmation dialog.
 * UserTicketsReadyState hands each list to addTicketSection, which emits one row per ticket.
 * Cancel clicks on active rows only store the ticket id in remembered state and raise the dialog
 * flag. The dialog reads that state and passes the id to onCancelClick only on confirm, while
 * refresh and settings actions go straight to the caller's callbacks.
 */
package app.usertickets.ui

import android.provider.Settings
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.AlertDialog
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.ImmutableList
import app.R
import app.dropdown.TextActionButton
import app.strings.CommonStrings
import app.tickets.TicketItem
import app.tokens.SpacingTokens
import app.ui.TicketListItem

/**
 * Appends one lazy item per ticket to scope, turning null title, subtitle or details into empty
 * strings. Row actions appear only when the section is active and the ticket is highlighted, and
 * the expanded look follows isExpired.
 */
private fun addTicketSection(
    scope: LazyListScope,
    tickets: ImmutableList<TicketItem>,
    isActive: Boolean,
    onRenewClick: (String) -> Unit,
    onCancelClick: (String) -> Unit,
    onVoucherClick: (TicketItem) -> Unit
) {
    scope.itemsIndexed(tickets) { index, ticket ->
        TicketListItem(
            nameText = ticket.title() ?: "",
            descriptionText = ticket.subtitle() ?: "",
            detailText = ticket.details() ?: "",
            subtitleText = ticket.label(),
            price = null,
            modifier = Modifier.padding(SpacingTokens.itemPadding),
            active = isActive,
            isExpanded = ticket.isExpired(),
            showActions = isActive && ticket.isHighlighted(),
            onPrimaryClick = { onRenewClick(ticket.id()) },
            onSecondaryClick = { onCancelClick(ticket.id()) },
            onClick = { onVoucherClick(ticket) }
        )

        // Spacers go only between rows: with 3 tickets, lastIndex is 2, so spacers follow indexes
        // 0 and 1 but not 2. An empty list emits nothing.
        if (index != tickets.lastIndex) {
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Apart from the dialog state, all data and the refreshing flag come from the caller.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun UserTicketsReadyState(
    activeTickets: ImmutableList<TicketItem>,
    pastTickets: ImmutableList<TicketItem>,
    isRefreshing: Boolean,
    onVoucherClick: (TicketItem) -> Unit,
    onRenewClick: (String) -> Unit,
    onCancelClick: (String) -> Unit,
    onRefresh: () -> Unit,
    onOpenSettingsClicked: (String) -> Unit,
) {
    // The indicator stays visible until the caller sets isRefreshing back to false after onRefresh
    // has run.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = { onRefresh() },
    )
    // Whether the cancel confirmation dialog is shown
    val showCancelReasonPopup = remember { mutableStateOf(false) }
    // Id of the ticket waiting for cancel confirmation
    val cancelReason = remember { mutableStateOf<String?>(null) }

    // The Box carries the pullRefresh modifier so drags on the list reach the refresh state, and
    // it lets the indicator and dialog overlay the list.
    Box(
        modifier = Modifier.pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
        ) {
            // The active header is always shown, even when there are no active tickets.
            item {
                Text(text = stringResource(CommonStrings.activeTicketsTitle))
            }

            // Renew goes straight to the caller, but cancel is held back until the user confirms
            // in the dialog.
            if (activeTickets.isNotEmpty()) {
                addTicketSection(
                    this,
                    activeTickets,
                    isActive = true,
                    onRenewClick = onRenewClick,
                    onCancelClick = { ticketId ->
                        cancelReason.value = ticketId
                        showCancelReasonPopup.value = true
                    },
                    onVoucherClick = onVoucherClick
                )
            } else {
                // Takes the place of the active rows when the list is empty, so the header is
                // never left alone.
                item {
                    NoActiveTickets()
                }
            }

            // The past header and rows appear only together, and only when there is at least one
            // past ticket.
            if (pastTickets.isNotEmpty()) {
                item {
                    Text(text = stringResource(CommonStrings.pastTicketsTitle))
                }

                // Past rows get no-op callbacks, and isActive false hides their action buttons, so
                // taps on them do nothing.
                addTicketSection(
                    this,
                    pastTickets,
                    isActive = false,
                    {},
                    {},
                    {})
            }

            // Tickets are valid by the phone's date and time, which the system settings set.
            item {
                Column(Modifier.padding(top = 16.dp)) {
                    Text(text = stringResource(R.string.user_tickets_time_hint))
                    // Passes the system date-settings intent action string to the caller, which
                    // decides how to open it.
                    TextActionButton(text = stringResource(R.string.open_date_settings), onClick = { onOpenSettingsClicked(Settings.ACTION_DATE_SETTINGS) })
                }
            }
        }

        // Drawn after the list so it sits on top of the rows, centred at the top.
        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )

        // Dismissing clears only the flag and leaves the stored id, which the next cancel click
        // overwrites before the dialog reopens. Confirm calls onCancelClick only when an id is
        // stored, then resets both values.
        if (showCancelReasonPopup.value)
            AlertDialog(
                onDismissRequest = {
                    showCancelReasonPopup.value = false
                },
                confirmButton = {
                    TextActionButton(
                        text = stringResource(CommonStrings.confirm),
                        onClick = {
                            cancelReason.value?.let { onCancelClick(it) }
                            showCancelReasonPopup.value = false
                            cancelReason.value = null
                        }
                    )
                },
                dismissButton = {
                    TextActionButton(
                        text = stringResource(CommonStrings.dismiss),
                        onClick = {
                            showCancelReasonPopup.value = false
                        }
                    )
                },
                title = {
                    Text(text = stringResource(CommonStrings.cancelTicketTitle))
                },
                text = {
                    Text(text = stringResource(CommonStrings.cancelTicketMessage))
                }
            )
    }
}
