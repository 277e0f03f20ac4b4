/*
 * Turns selection arguments into selectable items, one per content item in the same order, and
 * marks which items start selected.
 */
package app.selection

import app.sylavo.PassengerOptionMapper
import app.passengerselection.PassengerSelection.SelectableItem
import app.passengerselection.SelectionArgs
import app.text.UiText

class ItemMapper {

    fun buildItems(args: SelectionArgs): List<SelectableItem> {
        val onboarding = args.onboarding

        // With onboarding, only items whose id equals the onboarding selection are preselected.
        // For example, ids a, b, c with b chosen gives false, true, false. Without onboarding only
        // index 0 is preselected, and empty content gives an empty list.
        return args.content.items.mapIndexed { index, summary ->
            SelectableItem(
                item = summary,
                option = PassengerOptionMapper.map(summary.type),
                description = UiText.of(summary.description),
                summary = SummaryMapper.map(summary.details),
                // Without onboarding data the first item is preselected.
                isDefaultSelected = if (onboarding != null) onboarding.selectedItem.id == summary.id else index == 0,
            )
        }
    }
}
