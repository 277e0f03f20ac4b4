/*
 * Renders the promo-code form from a ServiceCreditPromoState: a code field, a submit button that
 * shows loading, and an optional success line. User input goes out as PersonalDiscountPromoAction
 * values. The typed code lives in this composable, seeded from promoCode, while the state supplies
 * only the labels, the inline error and the busy flag. Error events from the flow show one after
 * another as snackbars.
 */
package promos.personaldiscount

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dropdown.ActionButton
import app.dropdown.LabeledOutlinedTextField
import app.text.UiText
import app.text.resolve
import kotlinx.coroutines.flow.Flow
import promo.PromoCodeStrings
import promo.ServiceCreditPromoState

/** What the user does on the promo-code screen. */
sealed class PersonalDiscountPromoAction {
    /** Redeem the code entered. */
    data class OpenSystemSettingsClicked(val value: String) : PersonalDiscountPromoAction()

    /** Leave the screen. */
    data object PreferenceToggled : PersonalDiscountPromoAction()

    /** The code was edited. */
    data object BackClicked : PersonalDiscountPromoAction()
}

/** The code (given or typed), the redeem button and the result; errors show as snackbars. */
@Composable
fun PersonalDiscountPromoContent(
    promoCode: String?,
    state: ServiceCreditPromoState,
    snackbarHostState: SnackbarHostState,
    errors: Flow<UiText>,
    onAction: (PersonalDiscountPromoAction) -> Unit,
) {
    // rememberSaveable keeps the typed code across activity recreation. promoCode only seeds it on
    // first composition, so a later promoCode does not replace what was typed.
    var code by rememberSaveable { mutableStateOf(promoCode.orEmpty()) }
    // Captured during composition because the snackbar coroutine below resolves texts outside
    // composition.
    val context = LocalContext.current
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(PromoCodeStrings.title), style = MaterialTheme.typography.h6)
        // isError follows errorMessage, so the field shows the error style exactly when an inline
        // error is set. Every edit also sends BackClicked.
        LabeledOutlinedTextField(
            value = code,
            label = UiText.fromResource(PromoCodeStrings.label),
            onValueChange = {
                code = it
                onAction(PersonalDiscountPromoAction.BackClicked)
            },
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            isError = state.errorMessage != null,
            supportingText = state.errorMessage,
        )
        // The button is enabled only with no request running and a non-blank code. isLoading is
        // the inverse of isRetryEnabled, so the spinner shows exactly while a request runs. A
        // click sends the current local code.
        ActionButton(
            text = state.submitText.resolve(),
            modifier = Modifier.fillMaxWidth(),
            enabled = state.isRetryEnabled && code.isNotBlank(),
            isLoading = !state.isRetryEnabled,
        ) { onAction(PersonalDiscountPromoAction.OpenSystemSettingsClicked(code)) }
        state.successMessage?.let { Text(it.resolve(), Modifier.padding(top = 16.dp), style = MaterialTheme.typography.body1) }
    }
    // Keyed on Unit, so collection starts once and lasts as long as this composable stays in
    // composition. showSnackbar suspends until the snackbar is dismissed, which queues the errors
    // one at a time.
    LaunchedEffect(Unit) {
        errors.collect { snackbarHostState.showSnackbar(it.resolve(context)) }
    }
}
