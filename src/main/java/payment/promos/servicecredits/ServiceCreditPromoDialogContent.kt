/*
 * Draws the service-credit code dialog: a code field that takes focus and opens the keyboard on
 * entry, an error line, and Help and submit buttons. The typed text lives in local state, and
 * every edit or clear reports CodeChangedEvent. Submitting by the Done key or the button sends
 * CodeSubmitEvent with the dashed form of the text. The error look and the submit label come from
 * ServiceCreditPromoState, so the caller decides them.
 */
package payment.promos.servicecredits

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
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
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.dropdown.TextActionButton
import app.dropdown.LabeledOutlinedTextField
import promo.PromoCodeStrings
import promo.ServiceCreditPromoState
import app.strings.CommonStrings
import app.text.UiText
import app.text.resolve

@Composable
internal fun ServiceCreditPromoDialogContent(
    state: ServiceCreditPromoState,
    onClick: (ServiceCreditPromoEvent) -> Unit
) {
    // remember keeps one requester per composition, so the effect below and the field's modifier
    // refer to the same one.
    val focusRequester =  remember { FocusRequester() }

    // Runs once when the dialog enters composition. The request happens in an effect because
    // effects run after the focusRequester modifier is attached; requesting during composition
    // would fail.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    val keyboardController = LocalSoftwareKeyboardController.current

    // The controller is null when no software keyboard controller is available, and then no
    // keyboard is shown. Shown once, when the dialog enters composition.
    LaunchedEffect(Unit) {
        keyboardController?.show()
    }

    // remember keeps the typed text across recompositions, but it starts empty again whenever the
    // dialog re-enters composition.
    var inputText by remember { mutableStateOf("") }

    // The field carries the requester; without this modifier the focus request above has nothing
    // to focus.
    val fieldModifier = Modifier
        .focusRequester(focusRequester)
        .fillMaxWidth()

    // Each edit is stored after normalizeCardNumber and shown through DashedNumberTransformation,
    // so the stored text and the shown text can differ. The placeholder shows four groups of four.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The error look comes from the state holder, not from the local text.
        LabeledOutlinedTextField(
            value = inputText,
            label = UiText.fromResource(PromoCodeStrings.label),
            isError = state.errorMessage != null,
            onValueChange = {
                inputText = it.normalizeCardNumber()
                onClick(ServiceCreditPromoEvent.CodeChangedEvent)
            },
            modifier = fieldModifier,
            style = MaterialTheme.typography.body1,
            placeholder = UiText.fromString("####-####-####-####"),
            imeAction = ImeAction.Done,
            visualTransformation = DashedNumberTransformation(),
            trailingIcon = {
                IconButton(onClick = {
                    inputText =""
                    onClick(ServiceCreditPromoEvent.CodeChangedEvent)
                }) {
                    // Clearing empties the text and reports CodeChangedEvent, the same event that
                    // typing reports.
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "Clear text",
                    )
                }
            },
            onDone = {
                if (inputText.isNotBlank()){
                    // Done sends nothing for blank text, the same rule that disables the submit
                    // button. The code is the formatWithDashes result with trailing dashes cut, so
                    // a result such as "1234-" is sent as "1234".
                    onClick(
                        ServiceCreditPromoEvent.CodeSubmitEvent(
                            inputText.formatWithDashes().trimEnd('-')
                        )
                    )
                }
            }
        )

        // Shown only when errorMessage is non-null, the same condition that sets isError on the
        // field.
        state.errorMessage?.let { error ->
            Text(
                text = error.resolve(),
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.caption
            )
        }

        // Adds space between the buttons and the error line, or the field when there is no error.
        Spacer(modifier = Modifier.height(16.dp))

        // The buttons sit at the end edge, Help first, then submit.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            TextActionButton(
                text = stringResource(CommonStrings.help),
                onClick = { onClick(ServiceCreditPromoEvent.OpenHelpEvent) }
            )

            Spacer(modifier = Modifier.width(8.dp))

            // Enabled only while the text is not blank, and it sends the same code as the Done
            // key.
            TextActionButton(
                text = state.submitText.resolve(),
                enabled = inputText.isNotBlank(),
                onClick = {
                    onClick(
                        ServiceCreditPromoEvent.CodeSubmitEvent(
                            inputText.formatWithDashes().trimEnd('-')
                        )
                    )
                }
            )
        }
    }
}
