/*
 * Renders a form for editing an email address: a text field above a right-aligned Close and Save
 * button row, with every user action reported to the caller as a ClickEvent through onClick. The
 * field shows state.email and state.emailValidation, so typed text appears only after the caller
 * updates the state. Alongside the form, errors from the ErrorFlow are collected and each is shown
 * in the given SnackbarHostState.
 */
package app.editemail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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
import app.flow.ErrorFlow
import app.dropdown.TextActionButton
import app.dropdown.LabeledOutlinedTextField
import app.flow.transformCollect
import app.theme.AppTypography

@Composable
fun EditEmailContent(
    state: EditEmailState,
    snackbarHostState: SnackbarHostState,
    errors: ErrorFlow,
    onClick: (ClickEvent) -> Unit
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The field can be edited only while the state is EditEmailState.Ready. Each change is
        // sent as EmailChanged rather than stored here.
        LabeledOutlinedTextField(
            value = state.email,
            label = state.emailValidation,
            onValueChange = { onClick(ClickEvent.EmailChanged(it)) },
            modifier = Modifier
                .fillMaxWidth(),
            imeAction = ImeAction.Done,
            enabled = state is EditEmailState.Ready
        )

        // The weighted spacer takes whatever height the Column has left over, which keeps the
        // button row below it at the bottom.
        Spacer(Modifier.weight(1f))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            TextActionButton(
                text = stringResource(CommonStrings.close),
                onClick = { onClick(ClickEvent.Close) },
                style = AppTypography.button
            )
            Spacer(Modifier.width(32.dp))
            // Save is enabled only while state.isSubmittable is true.
            TextActionButton(
                text = stringResource(CommonStrings.save),
                enabled = state.isSubmittable,
                onClick = { onClick(ClickEvent.Save) },
                style = AppTypography.button
            )
            Spacer(Modifier.width(8.dp))
        }
    }

    // The current Context is the receiver here so that error.asString and getString can resolve
    // text. The effect is keyed on Unit, so collection starts once on entering composition and is
    // not restarted on recomposition.
    with(LocalContext.current) {
        // Shows every error in a snackbar that stays until it is dismissed
        LaunchedEffect(Unit) {
            // showSnackbar suspends until the snackbar is dismissed or its action is pressed.
            errors.transformCollect { error ->
                snackbarHostState.showSnackbar(
                    message = error.asString(this@with),
                    actionLabel = getString(CommonStrings.dismiss),
                    duration = SnackbarDuration.Indefinite
                )
            }
        }
    }
}
