/*
 * Draws one input row for each kind of ticket option, showing the option's current value and
 * reporting edits through a callback typed for that option. None of these composables keeps state
 * of its own, so a change only shows once the caller passes in an updated option. A null value is
 * drawn as empty text or an unchecked switch. Date and time fields cannot be typed into and
 * instead report taps, so the caller can open a picker.
 */
package calrivik

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.dropdown.DropdownMenu
import app.dropdown.ToggleSwitch
import app.dropdown.LabeledOutlinedTextField
import kotlinx.collections.immutable.toImmutableList
import java.time.LocalDate
import app.text.UiText

/**
 * The label takes all the width the switch leaves and is cut to one line, so a long label never
 * pushes the switch off the row.
 */
@Composable
internal fun booleanOption(
    option: TicketOption.BooleanOption,
    onBooleanValueChanged: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .heightIn(min = 56.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = option.label,
            modifier = Modifier.weight(1f),
            maxLines = 1,
            style = MaterialTheme.typography.body1
        )
        // A null value counts as off, so an option with no value yet shows an unchecked switch.
        ToggleSwitch(
            checked = option.value ?: false,
            onCheckedChange = { onBooleanValueChanged(it) }
        )
    }
}

/**
 * Shows the preformatted displayValue, but a tap reports option.value, the LocalDate, so the
 * caller gets the real date rather than the text shown.
 */
@Composable
internal fun dateOption(
    option: TicketOption.DateOption,
    onDateClicked: (LocalDate) -> Unit
) {
    // These default colours are read only to take the enabled text and label colours for the
    // disabled field below.
    val textFieldColors = TextFieldDefaults.outlinedTextFieldColors()
    // The field is disabled and only reacts to clicks, but keeps the enabled text and label colours.
    LabeledOutlinedTextField(
        value = option.displayValue ?: "",
        label = UiText.of(option.label),
        onValueChange = {},
        enabled = false,
        modifier = Modifier
            .clickable { onDateClicked(option.value) }
            .fillMaxWidth(),
        colors = TextFieldDefaults.outlinedTextFieldColors(
            disabledTextColor = textFieldColors.textColor(true).value,
            disabledLabelColor = textFieldColors.labelColor(true, false, remember { MutableInteractionSource() }).value
        )
    )
}

/**
 * Splits the row into equal halves for date and time. Both fields show the same label, and the
 * click callbacks take no arguments, so the caller must look up the current date and time itself.
 */
@Composable
internal fun dateTimeOption(
    option: TicketOption.DateTimeOption,
    onDateClicked: () -> Unit,
    onTimeClicked: () -> Unit,
) {
    val textFieldColors = TextFieldDefaults.outlinedTextFieldColors()
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        LabeledOutlinedTextField(
            value = option.date ?: "",
            label = UiText.of(option.label),
            onValueChange = {},
            enabled = false,
            modifier = Modifier
                .clickable { onDateClicked() }
                .weight(1f),
            colors = TextFieldDefaults.outlinedTextFieldColors(
                disabledTextColor = textFieldColors.textColor(true).value,
                disabledLabelColor = textFieldColors.labelColor(true, false, remember { MutableInteractionSource() }).value
            )
        )

        // This field calls remember separately from the date field, so each holds its own
        // interaction source.
        LabeledOutlinedTextField(
            value = option.time ?: "",
            label = UiText.of(option.label),
            onValueChange = {},
            enabled = false,
            modifier = Modifier.clickable { onTimeClicked() }.weight(1f),
            colors = TextFieldDefaults.outlinedTextFieldColors(
                disabledTextColor = textFieldColors.textColor(true).value,
                disabledLabelColor = textFieldColors.labelColor(true, false, remember { MutableInteractionSource() }).value
            )
        )
    }
}

/**
 * The menu works with labels only. A click is turned back into an item by searching for the first
 * item with that label, so if two items share a label, the first one is always reported.
 */
@Composable
internal fun dropdownOption(
    option: TicketOption.DropdownOption,
    onDropdownItemChanged: (TicketOption.DropdownOption.DropdownItem) -> Unit
) {
    DropdownMenu(
        currentValue = option.selected?.label ?: "",
        menuItems = option.items.map { it.label }.toImmutableList(),
        menuItemText = { it },
        onMenuItemClicked = { label -> onDropdownItemChanged(option.items.first { it.label == label }) },
        label = UiText.of(option.label)
    )
}

/**
 * Text that does not parse as an Int is dropped without a callback. For example, "12a" or an
 * emptied field leaves the field showing the last valid number, because the shown value always
 * comes from option.value.
 */
@Composable
internal fun integerOption(
    option: TicketOption.IntegerOption,
    onIntValueChanged: (Int) -> Unit
) {
    LabeledOutlinedTextField(
        value = option.value?.toString() ?: "",
        label = UiText.of(option.label),
        onValueChange = { it.toIntOrNull()?.let(onIntValueChanged) },
        modifier = Modifier.fillMaxWidth(),
        imeAction = ImeAction.Next,
        keyboardType = KeyboardType.Number
    )
}

/**
 * Same as integerOption, but with toFloatOrNull. For example, "1.5" reports 1.5f and "1." reports
 * 1.0f, and the field then redraws the value as "1.0".
 */
@Composable
internal fun numberOption(
    option: TicketOption.NumberOption,
    onFloatValueChanged: (Float) -> Unit
) {
    LabeledOutlinedTextField(
        value = option.value?.toString() ?: "",
        label = UiText.of(option.label),
        onValueChange = { it.toFloatOrNull()?.let(onFloatValueChanged) },
        modifier = Modifier.fillMaxWidth(),
        imeAction = ImeAction.Next,
        keyboardType = KeyboardType.Decimal
    )
}

/**
 * The callback gets every edit unchanged, including an empty string, so unlike the numeric fields
 * this one can be cleared.
 */
@Composable
internal fun stringOption(
    option: TicketOption.StringOption,
    onStringValueChanged: (String) -> Unit
) {
    LabeledOutlinedTextField(
        value = option.value ?: "",
        label = UiText.of(option.label),
        onValueChange = onStringValueChanged,
        modifier = Modifier.fillMaxWidth(),
        imeAction = ImeAction.Next,
        keyboardType = KeyboardType.Text
    )
}
