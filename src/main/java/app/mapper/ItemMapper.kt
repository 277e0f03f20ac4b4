/*
 * Turns the options of a selection into passenger option list items, choosing a basic item when an
 * option has no extra data and an extended item with min and max labels when it does. Before
 * building either item, each option goes through applyOverride, which looks up an option with the
 * same id in the args' passenger content.
 */
package app.mapper

import app.sylavo.PassengerCodes
import onboarding.SelectedPassenger
import options.OptionType
import options.OptionUtils
import selection.Args
import selection.OptionCodes
import app.text.UiText

class ItemMapper {
    /**
     * Returns [option] with the value of the option in [content] that has the same id, if there is one.
     */
    private fun applyOverride(
        option: OptionType,
        content: SelectedPassenger?
    ): OptionType {
        // Returns the option untouched when content is null, has no options, no option shares the
        // id, or OptionUtils.overrideValue gives null; only the first id match counts.
        val overrideValue = content
            ?.options()
            ?.firstOrNull { o -> o.id() == option.id() }
            ?.let { override -> OptionUtils.overrideValue(override) } ?: return option
        // Also keeps the original option when withValue yields null.
        return OptionUtils.withValue(option, overrideValue) ?: option
    }

    fun toListItems(args: Args): List<OptionCodes.PassengerOption> =
        args.selection().options().map {
            // A null extra() means the option has no min and max labels.
            when (val minMax = it.extra()) {
                null -> {
                    OptionCodes.PassengerOption.Basic(
                        option = applyOverride(it, args.content()),
                        code = PassengerCodes.fromCode(it.value()),
                        label = UiText.of(it.label()),
                    )
                }

                else -> {
                    OptionCodes.PassengerOption.ExtendedPassengerOption(
                        option = applyOverride(it, args.content()),
                        code = PassengerCodes.fromCode(it.value()),
                        label = UiText.of(it.label()),
                        minLabel = UiText.of(minMax.minLabel()),
                        maxLabel = UiText.of(minMax.maxLabel()),
                    )
                }
            }
        }
}
