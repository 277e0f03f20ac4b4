/*
 * Renders a screen for editing a phone number: a phone input field, an error caption, and Cancel
 * and Save buttons pinned to the bottom. The typed text lives only in local remembered state and
 * reaches the caller through onClick, inside a SaveClicked event. The hint, the validity check and
 * the enabled flags come from PhoneNumberState. Errors from ErrorFlow appear as indefinite
 * snackbars on the given host, and once the field is laid out it takes focus and the keyboard
 * opens.
 */
package app.edit.phonenumber

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.common.R as CommonR
import app.dropdown.ActionButton
import app.dropdown.LabeledOutlinedTextField
import app.flow.ErrorFlow
import app.flow.transformCollect
import app.theme.AppTypography
import app.text.UiText

/**
 * Every user action is reported to the caller as an EditPhoneNumberEvent through onClick; nothing
 * here changes PhoneNumberState.
 */
@Composable
internal fun EditPhoneNumberContent(
    state: PhoneNumberState,
    snackbarHostState: SnackbarHostState,
    errors: ErrorFlow,
    onClick: (EditPhoneNumberEvent) -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Holds the typed number. It starts empty and changes only through onValueChange, and
    // SaveClicked carries it as typed, with no trimming here.
    var phone by remember { mutableStateOf("") }
    // Turns true on the first layout pass. Later passes set the same value, which Compose treats
    // as no change, so the focus effect below does not restart.
    var setFocusOnPhoneField by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LabeledOutlinedTextField(
            value = phone,
            onValueChange = { phone = it },
            label = UiText.fromResource(R.string.phone_number),
            supportingText = UiText.fromText(state.getPhoneNumberHintOrEmpty()),
            imeAction = ImeAction.Go,
            keyboardType = KeyboardType.Phone,
            enabled = state.isNotVerified(),
            isError = state.isPhoneNumberInvalid(),
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { setFocusOnPhoneField = true }
                .focusRequester(focusRequester)
                .padding(16.dp)
        )
        // Uses the same condition that puts the field in its error state, so the error styling and
        // this message appear together.
        if (state.isPhoneNumberInvalid()) {
            Text(
                text = stringResource(R.string.phone_number_invalid),
                modifier = Modifier.padding(start = 32.dp),
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.caption
            )
        }
        // This weighted spacer takes all free height in the full-size Column, which pushes the
        // button row to the bottom edge.
        Spacer(modifier = Modifier.weight(1f))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Bottom
        ) {
            ActionButton(
                text = stringResource(CommonR.string.cancel),
                style = AppTypography.button,
                onClick = { onClick(EditPhoneNumberEvent.CancelClicked) }
            )
            Spacer(modifier = Modifier.width(32.dp))
            // Save is enabled only while state.isNewPhoneNumber accepts the current text.
            ActionButton(
                text = stringResource(CommonR.string.save),
                style = AppTypography.button,
                enabled = state.isNewPhoneNumber(phone),
                onClick = { onClick(EditPhoneNumberEvent.SaveClicked(phone)) }
            )
        }
    }
    // The context is read here, during composition, because LocalContext and stringResource cannot
    // be read inside the coroutine below.
    val app = LocalContext.current
    // Keyed on Unit, so collection starts once when this content enters composition and is
    // cancelled when it leaves. With Indefinite duration, showSnackbar suspends until the snackbar
    // is dismissed or its action is tapped.
    LaunchedEffect(Unit) {
        errors.transformCollect { error ->
            snackbarHostState.showSnackbar(
                error.resolve(app),
                app.getString(CommonR.string.dismiss),
                SnackbarDuration.Indefinite
            )
        }
    }
    // Focus is requested only after the field has been laid out, because requestFocus fails while
    // the FocusRequester is not yet attached to a node. Keying on the flag reruns this effect when
    // it turns true; the keyboard is asked for once then.
    LaunchedEffect(setFocusOnPhoneField) {
        if (setFocusOnPhoneField) {
            focusRequester.requestFocus()
            keyboardController?.show()
        }
    }
}
