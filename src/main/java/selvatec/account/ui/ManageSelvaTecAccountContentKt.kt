/*
 * Renders an account-editing screen in Jetpack Compose from a ManageSelvaTecAccountState and
 * reports each user edit back as a ManageSelvaTecAccountEvent. ManageSelvaTecAccountContent turns
 * the state into a personal-info form plus immutable address and passenger-option lists, then
 * passes them to the private SelvaTecForm. SelvaTecForm lays out text fields and two dropdowns in
 * a scrolling column. No form values are kept here: each field shows the value from the form and
 * forwards changes through onValueChanged, so what is displayed only changes once the caller
 * supplies a new state. The birth date is not typed in; tapping it calls onBirthDateClick instead.
 */
package selvatec.account.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTypography
import app.theme.AppTheme
import app.dropdown.DropdownMenu
import app.dropdown.LabeledOutlinedTextField
import app.text.UiText
import app.text.UiTextResolver
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import selvatec.R

/**
 * Entry point that adapts the state for SelvaTecForm and passes both callbacks through unchanged.
 */
@Composable
fun ManageSelvaTecAccountContent(
    viewState: ManageSelvaTecAccountState,
    onBirthDateClick: () -> Unit,
    onValueChanged: (event: ManageSelvaTecAccountEvent) -> Unit
) {
    // The lists are converted to ImmutableList so Compose can treat SelvaTecForm's parameters as
    // stable. The form is rebuilt from viewState on every recomposition.
    SelvaTecForm(
        viewState.isEnabled,
        viewState.toPersonalInfoForm(),
        viewState.addresses.toImmutableList(),
        viewState.sylaVo.toImmutableList(),
        onBirthDateClick,
        onValueChanged
    )
}

/**
 * isEnabled controls every editable text field, the birth-date tap and both dropdowns, while the
 * read-only field stays disabled whatever isEnabled is.
 */
@Composable
private fun SelvaTecForm(
    isEnabled: Boolean,
    form: ManageSelvaTecAccountState.PersonalInfoForm,
    addresses: ImmutableList<Address>,
    sylaVo: ImmutableList<PassengerOption>,
    onBirthDateClick: () -> Unit,
    onValueChanged: (ManageSelvaTecAccountEvent) -> Unit,
) {
    // verticalScroll comes before padding, so the 16dp padding sits inside the scrolled content
    // and scrolls along with it.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(id = R.string.selvatec_account_title),
            color = AppTheme.getThemeColors().textPrimary,
            style = AppTypography.body2
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Each editable field wraps its new text in FieldChanged with a Field tag, so a single
        // handler can route every field; typing "Ann" here sends FieldChanged(FirstName, "Ann").
        LabeledOutlinedTextField(
            form.firstName,
            UiText.CREATOR.fromResource(R.string.selvatec_account_first_name),
            onValueChange = { onValueChanged(ManageSelvaTecAccountEvent.FieldChanged(ManageSelvaTecAccountEvent.FieldChanged.Field.FirstName, it)) },
            modifier = Modifier.fillMaxWidth(),
            enabled = isEnabled
        )
        Spacer(modifier = Modifier.height(16.dp))
        LabeledOutlinedTextField(
            form.lastName,
            UiText.CREATOR.fromResource(R.string.selvatec_account_last_name),
            onValueChange = { onValueChanged(ManageSelvaTecAccountEvent.FieldChanged(ManageSelvaTecAccountEvent.FieldChanged.Field.LastName, it)) },
            modifier = Modifier.fillMaxWidth(),
            enabled = isEnabled
        )
        Spacer(modifier = Modifier.height(16.dp))
        LabeledOutlinedTextField(
            form.email,
            UiText.CREATOR.fromResource(R.string.selvatec_account_email),
            onValueChange = { onValueChanged(ManageSelvaTecAccountEvent.FieldChanged(ManageSelvaTecAccountEvent.FieldChanged.Field.Email, it)) },
            modifier = Modifier.fillMaxWidth(),
            enabled = isEnabled
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Display-only field: it is both readOnly and disabled, and its change callback does
        // nothing, so readOnlyValue cannot be edited from this screen; the caption below explains
        // it.
        LabeledOutlinedTextField(
            form.readOnlyValue,
            UiText.CREATOR.fromResource(R.string.selvatec_account_read_only_label),
            onValueChange = { },
            modifier = Modifier.fillMaxWidth(),
            readOnly = true,
            enabled = false,
        )
        Text(
            modifier = Modifier.padding(start = 16.dp),
            text = stringResource(id = R.string.selvatec_account_read_only_hint),
            style = AppTypography.caption
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The context is read here so that the menuItemText lambda can resolve each address
            // label through asString(context).
            val context = LocalContext.current
            // With no selectedAddress the dropdown shows an empty string; otherwise it shows that
            // address's label resolved by UiTextResolver. Picking an entry sends AddressSelected
            // carrying the chosen Address object.
            DropdownMenu(
                currentValue = form.selectedAddress?.let { UiTextResolver.resolve(it.label) } ?: "",
                menuItems = addresses,
                menuItemText = { it.label.asString(context) },
                onMenuItemClicked = { onValueChanged(ManageSelvaTecAccountEvent.AddressSelected(it)) },
                modifier = Modifier.weight(1f),
                label = UiText.CREATOR.fromResource(R.string.selvatec_account_address),
                enabled = isEnabled
            )
            Spacer(modifier = Modifier.width(16.dp))
            // The default outlined colors are read once so that the birth-date field can reuse the
            // text and label colors that match the current isEnabled.
            val defaultColors = TextFieldDefaults.outlinedTextFieldColors()
            // Being readOnly and disabled keeps the text input from taking focus. Taps are handled
            // by the clickable modifier instead, which is active only while isEnabled is true. A
            // null birthDate is shown as an empty field.
            LabeledOutlinedTextField(
                value = form.birthDate ?: "",
                label = UiText.CREATOR.fromResource(R.string.selvatec_account_birth_date),
                onValueChange = { /* no-op */ },
                modifier = Modifier
                    .weight(1f)
                    .clickable(enabled = isEnabled, onClick = onBirthDateClick),
                readOnly = true,
                enabled = false,
                // The field itself stays disabled; its disabled colors follow isEnabled so it reads like an editable field.
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    disabledTextColor = defaultColors.textColor(isEnabled).value,
                    disabledLabelColor = defaultColors.labelColor(isEnabled, error = false, remember { MutableInteractionSource() }).value
                )
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        // Street, city and zip code follow the same FieldChanged pattern as the name fields, and
        // each is tagged with its own Field value.
        LabeledOutlinedTextField(
            form.street,
            UiText.CREATOR.fromResource(R.string.selvatec_account_street),
            onValueChange = { onValueChanged(ManageSelvaTecAccountEvent.FieldChanged(ManageSelvaTecAccountEvent.FieldChanged.Field.Street, it)) },
            modifier = Modifier.fillMaxWidth(),
            enabled = isEnabled
        )
        Text(
            text = stringResource(id = R.string.selvatec_account_street_hint),
            modifier = Modifier.padding(start = 16.dp),
            style = AppTypography.caption
        )
        Spacer(modifier = Modifier.height(8.dp))
        LabeledOutlinedTextField(
            form.city,
            UiText.CREATOR.fromResource(R.string.selvatec_account_city),
            onValueChange = { onValueChanged(ManageSelvaTecAccountEvent.FieldChanged(ManageSelvaTecAccountEvent.FieldChanged.Field.City, it)) },
            modifier = Modifier.fillMaxWidth(),
            enabled = isEnabled
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The zip code and the passenger option share this row, and each gets weight 1f, so they
        // split the width equally.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            LabeledOutlinedTextField(
                form.zipCode,
                UiText.CREATOR.fromResource(R.string.selvatec_account_zip_code),
                onValueChange = { onValueChanged(ManageSelvaTecAccountEvent.FieldChanged(ManageSelvaTecAccountEvent.FieldChanged.Field.ZipCode, it)) },
                modifier = Modifier.weight(1f),
                enabled = isEnabled
            )
            Spacer(modifier = Modifier.width(16.dp))
            // The dropdown shows the name of the selected passenger option and lists each option
            // by its name. Choosing one sends OptionSelected carrying that PassengerOption.
            DropdownMenu(
                currentValue = form.selectedPassengerOption.name,
                menuItems = sylaVo,
                menuItemText = { it.name },
                onMenuItemClicked = { onValueChanged(ManageSelvaTecAccountEvent.OptionSelected(it)) },
                modifier = Modifier.weight(1f),
                label = UiText.CREATOR.fromResource(R.string.selvatec_account_passenger_option),
                enabled = isEnabled
            )
        }
    }
}
