/*
 * Draws a vertical list of passenger options and turns each option's type into a matching control:
 * a switch for boolean types, a 0/1 dropdown for integer types and a text field for string types.
 * Every control sits inside Option, which adds the option's icon and, for extended options, a
 * block of extra text and an optional link indented below. Edits go back through one callback,
 * onItemChanged, as the option plus its new value typed as Any. String edits are first kept in
 * local state and forwarded only after typing pauses.
 */
package passenger.selection.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.dropdown.DropdownMenu
import app.dropdown.LabeledOutlinedTextField
import app.dropdown.ToggleSwitch
import app.theme.AppTheme
import app.options.isEmpty
import app.options.OptionType.BooleanOptionType
import app.options.OptionType.IntegerOptionType
import app.options.OptionType.StringOptionType
import app.passengerselection.PassengerSelection.PassengerOption
import app.passengerselection.PassengerSelection.PassengerOption.ExtendedPassengerOption
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.debounce
import kotlinx.collections.immutable.persistentListOf
import android.content.Intent
import android.net.Uri
import app.text.UiText
import app.text.resolve

@Composable
private fun BooleanOption(
        option: PassengerOption,
        optionType: BooleanOptionType,
        onValueChange: (Boolean) -> Unit,
) {
    Option(
            option = option,
    ) {
        Text(
                text = option.title.resolve(),
                modifier = Modifier.weight(1f),
        )
        Spacer(modifier = Modifier.width(16.dp))
        ToggleSwitch(
                checked = optionType.value ?: false,
                onCheckedChange = onValueChange,
        )
    }
}

@Composable
private fun ExtendedOptionText(
        option: ExtendedPassengerOption,
        modifier: Modifier = Modifier,
) {
    Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
    ) {
        Text(
                text = option.extraTitle.resolve(),
                color = AppTheme.getThemeColors().textPrimary,
        )

        // The extra text and link appear only when option.type.isEmpty() is false; the extra title
        // is always shown.
        if (!option.type.isEmpty()) {
            Text(
                    text = option.extraText.resolve(),
                    color = AppTheme.getThemeColors().textPrimary,
            )
            option.type.extra?.link?.also { link ->
                val context = LocalContext.current
                Text(
                        text = link.title,
                        modifier = Modifier.clickable {
                            // The link string is parsed as a URI and opened with ACTION_VIEW,
                            // leaving the choice of app to the system.
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.link)))
                        },
                        color = AppTheme.getThemeColors().link,
                )
            }
        }
    }
}

@Composable
private fun IntegerOption(
        option: PassengerOption,
        optionType: IntegerOptionType,
        onValueChange: (Int) -> Unit,
) {
    Option(
            option = option,
    ) {
        Text(
                text = option.title.resolve(),
                modifier = Modifier.weight(1f),
        )
        Spacer(modifier = Modifier.width(16.dp))
        DropdownMenu(
                (optionType.value ?: 0).toString(),
                menuItems = persistentListOf("0", "1"),
                menuItemText = { it },
                onMenuItemClicked = { onValueChange(it.toInt()) },
                modifier = Modifier.width(96.dp),
        )
    }
}

@Composable
private fun Option(
        option: PassengerOption,
        content: @Composable RowScope.() -> Unit,
) {
    Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
    ) {
        Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                    painter = painterResource(option.icon),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = AppTheme.getThemeColors().textPrimary,
            )
            // The 24 dp icon plus this 32 dp gap makes 56 dp, which matches the start padding of
            // the extended text, so that text lines up under the title.
            Spacer(modifier = Modifier.width(32.dp))
            content()
        }

        // The type check smart-casts option, so ExtendedOptionText receives the extended fields
        // without an explicit cast.
        if (option is ExtendedPassengerOption) {
            ExtendedOptionText(
                    option = option,
                    modifier = Modifier.padding(start = 56.dp),
            )
        }
    }
}

@Composable
fun PassengerSelectionOptionsContent(
        optionItems: ImmutableList<PassengerOption>,
        onItemChanged: (PassengerOption, Any) -> Unit,
) {
    Column(
            modifier = Modifier.padding(
                    horizontal = 16.dp,
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
    ) {
        for (option in optionItems) {
            // Each option gets 8 dp above and 8 dp below, so two neighbouring options end up 16 dp
            // apart.
            Spacer(modifier = Modifier.height(8.dp))
            // Only these three types draw a control; any other option type draws nothing but the
            // two spacers.
            when (val optionType = option.type) {
                is BooleanOptionType -> BooleanOption(
                        option = option,
                        optionType = optionType,
                        onValueChange = { onItemChanged(option, it) },
                )

                is IntegerOptionType -> IntegerOption(
                        option = option,
                        optionType = optionType,
                        onValueChange = { onItemChanged(option, it) },
                )

                is StringOptionType -> StringOption(
                        option = option,
                        optionType = optionType,
                        onValueChange = { onItemChanged(option, it) },
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

@Composable
private fun StringOption(
        option: PassengerOption,
        optionType: StringOptionType,
        onValueChange: (String) -> Unit,
) {
    // remember has no key, so the field is filled from optionType.value only once. Later changes
    // to that value do not replace the text while this composable stays in the composition.
    var value by remember { mutableStateOf(optionType.value ?: "") }
    Option(
            option = option,
    ) {
        LabeledOutlinedTextField(
                value = value,
                label = UiText.CREATOR.fromString(optionType.label),
                onValueChange = { value = it },
                modifier = Modifier.fillMaxWidth(),
        )
    }

    // Forwards the edited text to the caller only after 200 ms of no further changes
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts once per entry into the composition. snapshotFlow emits the
        // current text right away, so the starting text is also forwarded once, 200 ms later. The
        // collector keeps the onValueChange it captured when the effect was launched.
        snapshotFlow { value }.debounce(200L).collect { onValueChange(it) }
    }
}
