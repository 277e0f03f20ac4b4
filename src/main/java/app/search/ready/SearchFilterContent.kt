/*
 * Draws a horizontally scrolling strip of search shortcuts: chips for the home and work saved
 * addresses, one chip per search filter, and a more-filters icon that also anchors a settings
 * dropdown. The code keeps no state of its own. Selection, the dropdown's expanded flag and
 * whether more filters are enabled all come from the SearchFilters and SavedAddresses the caller
 * passes in. Taps on the chips and the icon become a SearchAction sent through the single onClick
 * callback, so the caller decides what each tap does and recomposes with new data.
 */
package app.search.ready

import androidx.annotation.DrawableRes
import app.filters.SearchFilters
import app.places.DrawableIds
import app.places.SearchStrings
import app.search.ui.SearchAction
import app.strings.CommonStrings
import app.text.UiText
import app.text.resolve
import app.theme.AppTheme
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.dormeria.feature.ride.creation.search.repositories.SavedAddresses

@Composable
private fun SavedAddressItem(
    text: UiText,
    address: SavedAddresses.SavedAddress,
    @DrawableRes iconId: Int,
    onClick: () -> Unit
) {
    // Only the Place and Station subtypes supply a name. Any other subtype yields null, which the
    // row below treats like a blank name.
    val displayName = when (address) {
        is SavedAddresses.SavedAddress.Place -> address.name()
        is SavedAddresses.SavedAddress.Station -> address.name()
        else -> null
    }

    Row(
        modifier = Modifier.clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Clip comes before background so the selectedBackground fill follows the 8dp rounded
        // corners, and the 4dp padding sits inside that fill.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(AppTheme.getThemeColors().selectedBackground)
                .padding(4.dp)
        ) {
            // The label is used as the description, not the address name, so screen readers
            // announce the slot even when the row shows a saved place.
            Image(
                painter = painterResource(iconId),
                contentDescription = text.resolve()
            )
        }
        Spacer(modifier = Modifier.width(6.dp))
        // Fall back to the label when the saved address has no name
        Text(
            text = if (displayName.isNullOrBlank()) text.resolve() else displayName,
            style = MaterialTheme.typography.subtitle2,
            color = if (displayName.isNullOrBlank()) AppTheme.getThemeColors().accent else Color.Unspecified
        )
    }
}

@Composable
private fun SearchFilterItem(
    text: UiText,
    @DrawableRes iconId: Int,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Both states share the same 8dp shape: a filled background when selected and a 0.5dp outline
    // otherwise. Padding is applied after either one, so the icon and text sit inset inside the
    // drawn shape.
    Row(
        modifier = (if (selected) {
            Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(AppTheme.getThemeColors().selectedBackground)
        } else {
            Modifier.border(
                width = 0.5.dp,
                color = AppTheme.getThemeColors().outline,
                shape = RoundedCornerShape(8.dp)
            )
        })
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon tint follows the selected flag, accent when selected and outline otherwise,
        // matching the border and text colors.
        Image(
            painter = painterResource(iconId),
            contentDescription = text.resolve(),
            colorFilter = if (selected) ColorFilter.tint(AppTheme.getThemeColors().accent) else ColorFilter.tint(AppTheme.getThemeColors().outline)
        )
        Spacer(modifier = Modifier.width(6.dp))
        // Unselected text uses Color.Unspecified, so its color comes from the body2 style or the
        // surrounding content color instead of the theme accent.
        Text(
            text = text.resolve(),
            style = if(selected) MaterialTheme.typography.subtitle2 else MaterialTheme.typography.body2,
            color = if (selected) AppTheme.getThemeColors().accent else Color.Unspecified
        )
    }
}

@Composable
fun SearchFilterContent(
    searchFilters: SearchFilters,
    userSavedAddresses: SavedAddresses,
    expanded: Boolean,
    onClick: (SearchAction) -> Unit,
) {
    val context = LocalContext.current
    LazyRow(
        modifier = Modifier.padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each saved-address item emits its chip followed by a 12dp Spacer, which the lazy row
        // lays out one after the other to form the gap before the next item.
        item {
            SavedAddressItem(
                text = UiText.fromResource(SearchStrings.homeAddress),
                address = userSavedAddresses.home(),
                iconId = DrawableIds.savedAddressHome,
            ) {
                onClick(SearchAction.HomeAddressSelected)
            }
            Spacer(modifier = Modifier.width(12.dp))
        }

        item {
            SavedAddressItem(
                text = UiText.fromResource(SearchStrings.workAddress),
                address = userSavedAddresses.work(),
                iconId = DrawableIds.savedAddressWork,
            ) {
                onClick(SearchAction.WorkAddressSelected)
            }
            Spacer(modifier = Modifier.width(12.dp))
        }
        // Chips appear in the order toList() returns and are given no key, so the row identifies
        // them by position.
        items(searchFilters.toList()) {
            SearchFilterItem(it.name, it.icon, it.isSelected()) {
                onClick(it.action())
            }
            Spacer(
                modifier = Modifier
                    .width(12.dp)
            )
        }
        item {
            // When this is false, the icon's click handler is disabled and the icon is tinted with
            // the disabled color. When true, a null colorFilter draws the drawable in its own
            // colors.
            val moreFilterItemEnabled = userSavedAddresses.moreFiltersEnabled()
            Box(contentAlignment = Alignment.TopStart) {
                Image(
                    painter = painterResource(DrawableIds.moreFilters),
                    contentDescription = context.getString(CommonStrings.moreFiltersDescription),
                    modifier = Modifier.clickable(
                        enabled = moreFilterItemEnabled,
                        onClick = { onClick(SearchAction.ExtraFilterSelected) }),
                    colorFilter = if (moreFilterItemEnabled) null else ColorFilter.tint(
                        AppTheme.getThemeColors().disabled
                    )
                )
                Spacer(modifier = Modifier.height(12.dp))
                // The dropdown sits in the same Box as the icon and receives the caller's expanded
                // flag, a 12dp downward offset and the same onClick callback.
                SettingsDropDownMenu(
                    expanded = expanded,
                    offset = DpOffset(0.dp, 12.dp),
                    onClick = onClick
                )
            }
        }
    }
}
