/*
 * Renders the manage-account screen in Jetpack Compose from a PageLoadState and sends row clicks
 * and the delete confirmation to the caller as ManageAccountEvent values through one callback.
 * manageAccountContent leaves its column empty while state.isLoading is true. Otherwise it hands
 * off to manageAccountReadyStateContent, which lays out the profile rows, an optional
 * concessionary-fare section, an optional menu row and a bottom button. That button opens a delete
 * confirmation dialog whose visibility is local remembered state, not part of PageLoadState.
 * Errors arrive separately on a Flow and appear as snackbars, one at a time.
 */
package app.account.manage

import analytics.AnalyticsTracker
import analyticsevents.DeleteConfirmEvents
import analyticsevents.DeleteDismissEvents
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.dropdown.TextActionButton
import app.strings.CommonStrings
import app.ui.helpers.forceLtrIsolation
import icons.IconResources
import app.ids.DrawableIds
import app.ids.StringIds
import kotlinx.coroutines.flow.Flow
import listcard.ListCaption
import listcard.ListItemWithResIcon
import listcard.ListItemWithVectorIcon
import app.theme.AppTypography
import app.text.UiText
import app.text.UiTextResolver

/**
 * Shows a row for a fare that is already applied. It gets no modifier, so the row is not clickable
 * and has no click semantics of its own.
 */
@Composable
private fun concessionaryFareAppliedListItem(
    title: UiText,
    subtitle: UiText?
) {
    // A subtitle resolving to "A\nB" gives singleLine = false, so the secondary text may wrap.
    // With no subtitle, or one without a newline, it stays single-line.
    listItem(
        icon = DrawableIds.imageDrawable,
        primaryText = UiTextResolver.resolve(title),
        singleLine = subtitle?.let { !UiTextResolver.resolve(it).contains('\n') } ?: true,
        secondaryText = subtitle?.let { UiTextResolver.resolve(it) }
    )
}

/**
 * The text parameter is never displayed, because the visible label is a fixed string resource. The
 * text only travels back to the caller inside AddFareClicked.
 */
@Composable
private fun concessionaryFareNotAppliedListItem(
    text: String,
    onEvent: (ManageAccountEvent) -> Unit
) {
    ListItemWithVectorIcon(
        modifier = Modifier.clickable(
            role = Role.Button,
            onClick = { onEvent(ManageAccountEvent.AddFareClicked(text)) }
        ),
        vector = Icons.Default.AddCircle,
        text = {
            Text(text = stringResource(StringIds.addConcessionaryFareText))
        }
    )
}

/**
 * onDismiss is the caller's way to reset its visibility flag. Confirm tracks the analytics event,
 * emits DeleteConfirmed and only then closes. Cancel tracks a dismissal and emits no event.
 * Tapping outside or pressing back goes straight to onDismiss, with no analytics and no event.
 */
@Composable
private fun deleteConfirmationDialog(
    onEvent: (ManageAccountEvent) -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextActionButton(
                text = stringResource(CommonStrings.confirm),
                onClick = {
                    AnalyticsTracker.track(DeleteConfirmEvents.Confirmed)
                    onEvent(ManageAccountEvent.DeleteConfirmed)
                    onDismiss()
                }
            )
        },
        dismissButton = {
            TextActionButton(
                text = stringResource(CommonStrings.cancel),
                onClick = {
                    AnalyticsTracker.track(DeleteDismissEvents.Dismissed)
                    onDismiss()
                }
            )
        },
        title = {
            Text(text = stringResource(StringIds.deleteDialogTitle))
        },
        text = {
            Text(text = stringResource(StringIds.deleteDialogText))
        }
    )
}

/**
 * Wraps ListItemWithResIcon so that exactly one text line carries the button role for
 * accessibility. Click handling itself comes only from the caller's modifier.
 */
@Composable
private fun listItem(
    icon: Int,
    primaryText: String,
    modifier: Modifier = Modifier,
    secondaryText: String? = null,
    singleLine: Boolean = true
) {
    // The same modifier instance is used for whichever text line ends up carrying the role.
    val clickableSemanticsModifier = Modifier.semantics { this.role = Role.Button }
    // With a secondary text the button role is put on the secondary text instead of the primary one
    val primaryTextModifier = if (secondaryText != null) Modifier else clickableSemanticsModifier
    // A null secondaryText stays null instead of becoming an empty slot. In that case
    // ListItemWithResIcon shows only the primary line, and the primary line takes the role.
    ListItemWithResIcon(
        modifier = modifier,
        iconRes = icon,
        secondaryText = secondaryText?.let {
            {
                Text(text = it, modifier = clickableSemanticsModifier)
            }
        },
        singleLineSecondaryText = singleLine,
        text = {
            Text(text = primaryText, modifier = primaryTextModifier)
        }
    )
}

@Composable
fun manageAccountContent(
    state: PageLoadState,
    snackbarHostState: SnackbarHostState,
    onViewClicked: (ManageAccountEvent) -> Unit,
    errors: Flow<UiText>
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // While loading, the ready content leaves composition entirely. Its remembered scroll
        // position and dialog flag start fresh when loading ends.
        if (!state.isLoading) {
            manageAccountReadyStateContent(state = state, onEvent = onViewClicked)
        }
    }
    // The context is read during composition so that the effect below can resolve UiText and
    // string resources.
    val context = LocalContext.current
    // Keyed on Unit, the effect starts once and keeps collecting the first errors flow it was
    // given, even if a new flow is passed later. showSnackbar with Indefinite duration suspends
    // until the snackbar is dismissed or its action is pressed, so later errors wait in the flow.
    // The result is ignored.
    LaunchedEffect(Unit) {
        errors.collect {
            snackbarHostState.showSnackbar(
                message = it.resolve(context),
                actionLabel = context.getString(CommonStrings.errorAction),
                duration = SnackbarDuration.Indefinite
            )
        }
    }
}

@Composable
private fun manageAccountReadyStateContent(
    state: PageLoadState,
    onEvent: (ManageAccountEvent) -> Unit
) {
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .verticalScroll(scrollState)
            .padding(top = 8.dp)
    ) {
        ListCaption(text = stringResource(StringIds.errorText))

        val personalInfoClickLabel = stringResource(StringIds.actionLabel)
        val personalInfoItemModifier = Modifier
            .clickable(
                onClickLabel = personalInfoClickLabel,
                role = Role.Button,
                onClick = { onEvent(ManageAccountEvent.FirstRowClicked) }
            )
        // resolveOrNull lets a missing description drop the second line, which moves the button
        // role onto the name.
        listItem(
            icon = DrawableIds.iconDrawable,
            primaryText = state.name,
            modifier = personalInfoItemModifier,
            secondaryText = UiTextResolver.resolveOrNull(state.nameDescription)
        )

        val emailClickLabel = stringResource(StringIds.hintText)
        listItem(
            icon = IconResources.rowIconTwo,
            primaryText = state.emailAddress.forceLtrIsolation(),
            modifier = Modifier
                .clickable(
                    onClickLabel = emailClickLabel,
                    role = Role.Button,
                    onClick = { onEvent(ManageAccountEvent.SecondRowClicked) }
                )
        )

        val accountClickLabel = stringResource(StringIds.appName)
        // The delete text appears under the account info only when state.canDelete is true. It is
        // display only, because the delete action lives in the bottom button.
        listItem(
            icon = IconResources.rowIconThree,
            primaryText = UiTextResolver.resolve(state.accountInfo),
            modifier = Modifier
                .clickable(
                    onClickLabel = accountClickLabel,
                    role = Role.Button,
                    onClick = { onEvent(ManageAccountEvent.ThirdRowClicked) }
                ),
            secondaryText = if (state.canDelete) {
                stringResource(StringIds.deleteText)
            } else {
                null
            }
        )

        // A null concessionaryFares omits the whole section, caption included. A non-null value
        // with no applied fares and no notAppliedText still shows the caption alone.
        state.concessionaryFares?.let {
            ListCaption(text = stringResource(StringIds.headerText))
            it.appliedFares
                .forEach { fareInfo ->
                    concessionaryFareAppliedListItem(
                        title = fareInfo.title,
                        subtitle = fareInfo.subtitle
                    )
                }
            // The row exists only when notAppliedText is non-null. Its text is passed back in
            // AddFareClicked on click.
            it.notAppliedText?.let { faresNotAppliedText ->
                concessionaryFareNotAppliedListItem(
                    text = faresNotAppliedText,
                    onEvent = onEvent
                )
            }
        }

        // The menu row reuses the same string as both its label text and its visible text, and it
        // sets no onClickLabel.
        if (state.showMenu) {
            ListCaption(text = stringResource(StringIds.menuText))
            val menuClickLabel = stringResource(StringIds.tabText)
            listItem(
                icon = IconResources.rowIconMenu,
                primaryText = menuClickLabel,
                modifier = Modifier
                    .clickable(
                        role = Role.Button,
                        onClick = { onEvent(ManageAccountEvent.MenuRowClicked) }
                    )
            )
        }

        Spacer(Modifier.weight(1f))

        // The remembered flag lives inside this composable, so it is lost if the loading state
        // hides the ready content.
        var showDeleteDialog by remember { mutableStateOf(false) }
        if (showDeleteDialog) {
            deleteConfirmationDialog(
                onEvent = onEvent,
                onDismiss = { showDeleteDialog = false }
            )
        }

        // The button only opens the dialog. No ManageAccountEvent is sent until the user confirms.
        TextActionButton(
            modifier = Modifier
                .padding(bottom = 16.dp)
                .align(alignment = Alignment.CenterHorizontally),
            text = stringResource(StringIds.retryText),
            style = AppTypography.button,
            onClick = { showDeleteDialog = true }
        )
    }
}
