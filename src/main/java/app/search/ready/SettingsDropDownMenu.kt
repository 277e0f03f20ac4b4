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
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { onClick(SearchAction.Default) },
        offset = offset,
    ) {
        // Each item sends Default before its own action. Default is the action dismissal sends, so
        // the caller handles it ahead of the choice. Swapping the two calls changes the order the
        // caller sees.
        IconTextDropdownMenuItem(
            icon = painterResource(DrawableIds.firstOptionIcon),
            text = stringResource(SearchStrings.firstOptionLabel),
            onClick = {
                onClick(SearchAction.Default)
                onClick(SearchAction.First)
            },
        )
        IconTextDropdownMenuItem(
            icon = painterResource(DrawableIds.secondOptionIcon),
            text = stringResource(SearchStrings.secondOptionLabel),
            onClick = {
                onClick(SearchAction.Default)
                onClick(SearchAction.Second)
            },
        )
        IconTextDropdownMenuItem(
            icon = painterResource(DrawableIds.thirdOptionIcon),
            text = stringResource(SearchStrings.thirdOptionLabel),
            onClick = {
                onClick(SearchAction.Default)
                onClick(SearchAction.Third)
            },
        )
    }
}
