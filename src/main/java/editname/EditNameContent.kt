/*
 * Renders an edit form for a first and last name from an EditNameState and turns user input into
 * EditNameEvent values sent through the single onClick callback. The state decides what the two
 * fields show and whether they and the save button are enabled, and the composable keeps no state
 * of its own. Errors collected from the ErrorFlow are shown as snackbars on the caller's
 * SnackbarHostState.
 */
package editname

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.strings.CommonStrings
import app.dropdown.TextActionButton
import app.dropdown.LabeledOutlinedTextField
import app.flow.ErrorFlow
import app.flow.transformCollect
import app.ids.StringIds
import app.text.UiText
import app.theme.AppTypography

/**
 * Edit-name content.
 * @param state current loading/ready/saving state
 * @param snackbarHostState snackbar used to show errors
 * @param errors flow of errors to show
 * @param onClick handler for the content's events
 */
@Composable
internal fun EditNameContent(
    state: EditNameState,
    snackbarHostState: SnackbarHostState,
    errors: ErrorFlow,
    onClick: (EditNameEvent) -> Unit,
) {
    // The fields accept input only in ReadyState, so while loading or saving they are shown but
    // disabled.
    val isReady = state is EditNameState.ReadyState
    // Loading has no name yet, so the field shows an empty string, while saving keeps showing the
    // name being saved.
    val firstName = when (state) {
        is EditNameState.LoadingState -> ""
        is EditNameState.ReadyState -> state.firstName
        is EditNameState.SavingState -> state.firstName
    }
    val lastName = when (state) {
        is EditNameState.LoadingState -> ""
        is EditNameState.ReadyState -> state.lastName
        is EditNameState.SavingState -> state.lastName
    }
    // Save is enabled only when the state is ReadyState and its canSave is true; loading and
    // saving both give false.
    val canSave = (state as? EditNameState.ReadyState)?.canSave ?: false
    val context = LocalContext.current
    Column(
        modifier = Modifier.padding(16.dp, 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each keystroke sends the whole new text as an event, and the shown value changes only
        // when the caller passes back a new state.
        LabeledOutlinedTextField(
            value = firstName,
            label = UiText.CREATOR.create(
                id = StringIds.noticeText,
            ),
            onValueChange = { onClick(EditNameEvent.NameChangedEvent(it)) },
            modifier = Modifier.fillMaxWidth(),
            imeAction = ImeAction.Next,
            enabled = isReady,
        )
        Spacer(Modifier.height(24.dp))
        LabeledOutlinedTextField(
            value = lastName,
            label = UiText.CREATOR.create(
                id = StringIds.promptText,
            ),
            onValueChange = { onClick(EditNameEvent.LastNameChangedEvent(it)) },
            modifier = Modifier.fillMaxWidth(),
            imeAction = ImeAction.Done,
            enabled = isReady,
        )
        // The weighted spacer takes the height left over in the column, pushing the button row to
        // the bottom of the space it is given.
        Spacer(Modifier.weight(1f))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            TextActionButton(
                text = stringResource(CommonStrings.cancel),
                style = AppTypography.button,
                onClick = { onClick(EditNameEvent.CancelEvent) },
            )
            Spacer(Modifier.width(32.dp))
            TextActionButton(
                text = stringResource(CommonStrings.save),
                enabled = canSave,
                style = AppTypography.button,
                onClick = { onClick(EditNameEvent.SaveEvent) },
            )
            Spacer(Modifier.width(8.dp))
        }
    }
    // Because it is keyed on Unit, the effect starts once when the content enters composition and
    // is cancelled when it leaves, so state changes do not restart collection.
    LaunchedEffect(Unit) {
        // With Indefinite duration, showSnackbar suspends until the snackbar is dismissed or its
        // dismiss action is tapped, so an error never times out on its own.
        errors.transformCollect(transform = { error ->
            snackbarHostState.showSnackbar(
                message = error.asString(context),
                actionLabel = context.getString(CommonStrings.dismiss),
                duration = SnackbarDuration.Indefinite,
            )
        })
    }
}
