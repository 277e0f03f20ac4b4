/*
 * Shows a dropdown of three home and work place options, each drawn with IconTextDropdownMenuItem,
 * and reports everything as SearchAction values through one callback. The caller owns the expanded
 * flag: the menu stays shown while expanded is true, so the caller must set it to false when
 * MenuDismissed arrives, whether that comes from an outside tap, a back press or an item click.
 */
package app.search.ready

import androidx.compose.material.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import app.places.DrawableIds
import app.places.SearchStrings
import app.search.ui.SearchAction

@Composable
fun SettingsDropDownMenu(
    expanded: Boolean,
    offset: DpOffset = DpOffset(0.dp, 0.dp),
    onClick: (SearchAction) -> Unit,
) {
    // Dismissing by tapping outside or pressing back sends only MenuDismissed, with no choice
    // after it. The default zero offset leaves the menu at its normal place beside its anchor.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { onClick(SearchAction.MenuDismissed) },
        offset = offset,
    ) {
        // Each item sends MenuDismissed before its own action. MenuDismissed is the action dismissal sends, so
        // the caller handles it ahead of the choice. Swapping the two calls changes the order the
        // caller sees.
        IconTextDropdownMenuItem(
            icon = painterResource(DrawableIds.setHomeIcon),
            text = stringResource(SearchStrings.setHomeLabel),
            onClick = {
                onClick(SearchAction.MenuDismissed)
                onClick(SearchAction.SetHomeClicked)
            },
        )
        IconTextDropdownMenuItem(
            icon = painterResource(DrawableIds.setWorkIcon),
            text = stringResource(SearchStrings.setWorkLabel),
            onClick = {
                onClick(SearchAction.MenuDismissed)
                onClick(SearchAction.SetWorkClicked)
            },
        )
        IconTextDropdownMenuItem(
            icon = painterResource(DrawableIds.forgetHomeWorkIcon),
            text = stringResource(SearchStrings.forgetHomeWorkLabel),
            onClick = {
                onClick(SearchAction.MenuDismissed)
                onClick(SearchAction.ForgetHomeWorkClicked)
            },
        )
    }
}
