/*
 * Renders the search screen's ready state as one lazy list: a filter area first, then, for each
 * visible filter option, a header, that section's rows and an expand/collapse toggle. Four
 * sections (last rides, saved places, fixed stations, product POIs) each pair a local expanded
 * flag with a derived slice of their list. Parallel `when` expressions on the option pick the full
 * list (for counts and the toggle), the visible slice, the title and the flag. Row clicks and
 * filter interactions leave through `onEvent` as `SearchAction` values, while the expanded flags
 * stay inside this composable.
 */
package app.search.ready

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.places.DrawableIds
import app.places.SearchState
import app.places.SearchStrings
import app.search.ui.SearchAction
import icons.IconResources
import listcard.ListCaption
import ui.search.components.ExpandCollapseTextItem
import ui.search.components.ListItemWithDivider

/**
 * The expanded flags use plain `remember`, not a saveable variant, so they reset to collapsed
 * whenever this composable leaves composition. They are also not keyed on the lists, so an
 * expanded section stays expanded when its list is replaced.
 */
@Composable
fun ReadyStateContent(
    state: SearchState.FilterOptionGroup,
    onEvent: (SearchAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each section shows only its first two items until it is expanded.
    val lastRideExpanded = remember { mutableStateOf(false) }
    // derivedStateOf recomputes the visible slice when the expanded flag it reads changes. The
    // remember is keyed on the section's list, so a new list builds the slice anew.
    val lastRideItems = remember(state.lastRides) {
        derivedStateOf {
            // Example: with five last rides the slice is `take(2)`, the first two, while
            // collapsed, and `take(5)`, all five, once expanded. A list of one or zero items
            // yields that same one or zero items either way.
            state.lastRides.take(if (lastRideExpanded.isLastRideExpanded()) state.lastRides.size else 2)
        }
    }

    // Saved places follow the same flag and slice pattern as last rides.
    val savedPlacesExpanded = remember { mutableStateOf(false) }
    // Only the slice is rebuilt when `savedPlaces` changes; the flag above keeps its value.
    val savedPlacesItems = remember(state.savedPlaces) {
        derivedStateOf {
            state.savedPlaces.take(if (savedPlacesExpanded.isSavedPlacesExpanded()) state.savedPlaces.size else 2)
        }
    }

    // Fixed stations use the same pattern.
    val fixedStationExpanded = remember { mutableStateOf(false) }
    val fixedStationItems = remember(state.fixedStations) {
        derivedStateOf {
            state.fixedStations.take(if (fixedStationExpanded.isFixedStationExpanded()) state.fixedStations.size else 2)
        }
    }

    // Product POIs use the same pattern.
    val productPoiExpanded = remember { mutableStateOf(false) }
    val productPoiItems = remember(state.productPois) {
        derivedStateOf {
            state.productPois.take(if (productPoiExpanded.isProductPoiExpanded()) state.productPois.size else 2)
        }
    }

    LazyColumn(
        modifier = modifier
            .background(MaterialTheme.colors.background),
    ) {
        // The filter area and its 12 dp spacer form a single lazy item at the top of the list.
        item {
            SearchFilterContent(state.searchFilters, state.savedAddresses, state.isFilterMenuExpanded, onEvent)

            Spacer(Modifier.height(12.dp))
        }

        // Hidden options produce no header, rows or toggle, and sections appear in the order of
        // `state.filterOptions`.
        val filterOptions = state.filterOptions
            .filter { it.isVisible }

        // Each option adds one header item, one row per visible item and one toggle item. The
        // toggle item is added even when its content ends up empty.
        filterOptions.forEach { option ->
            val currentOptionItems = when (option) {
                is SearchState.FilterOptionGroup.FilterOption.LastRide -> state.lastRides
                is SearchState.FilterOptionGroup.FilterOption.SavedPlaces -> state.savedPlaces
                is SearchState.FilterOptionGroup.FilterOption.FixedStation -> state.fixedStations
                is SearchState.FilterOptionGroup.FilterOption.ProductPoi -> state.productPois
            }

            // This is the possibly shortened slice, so the number of rows follows the section's
            // expanded flag.
            val items = when (option) {
                is SearchState.FilterOptionGroup.FilterOption.LastRide -> lastRideItems.getLastRideItems()
                is SearchState.FilterOptionGroup.FilterOption.SavedPlaces -> savedPlacesItems.getSavedPlacesItems()
                is SearchState.FilterOptionGroup.FilterOption.FixedStation -> fixedStationItems.getFixedStationItems()
                is SearchState.FilterOptionGroup.FilterOption.ProductPoi -> productPoiItems.getProductPoiItems()
            }

            // These are resource ids, resolved to text by `stringResource` in the header.
            val titleRes = when (option) {
                is SearchState.FilterOptionGroup.FilterOption.LastRide -> SearchStrings.lastRidesTitle
                is SearchState.FilterOptionGroup.FilterOption.SavedPlaces -> SearchStrings.savedPlacesTitle
                is SearchState.FilterOptionGroup.FilterOption.FixedStation -> SearchStrings.fixedStationsTitle
                is SearchState.FilterOptionGroup.FilterOption.ProductPoi -> SearchStrings.productPoisTitle
            }

            item {
                // The count is the full list size, not the slice. A collapsed section of five
                // therefore shows five in its header while only two rows are drawn.
                ReadyStateHeaderItem(
                    res = titleRes,
                    count = currentOptionItems.size,
                )
            }

            // No key is given, so rows are identified by their position within the section.
            items(
                items.size,
            ) {
                // The index runs from zero to `items.size - 1` of the visible slice.
                val item = items.get(it)

                // The row type and the action sent follow the item's own subtype, not the option
                // of the section it sits in.
                when (item) {
                    is SearchState.FilterOptionGroup.ReadyItem.LastRide -> {
                        LastRideItem(item = item) {
                            // Each click sends the item's `id()` wrapped in the action matching
                            // its type.
                            onEvent(SearchAction.LastRide(item.id()))
                        }
                    }

                    is SearchState.FilterOptionGroup.ReadyItem.FavoritePlace -> {
                        FavoritePlaceItem(item = item) {
                            onEvent(SearchAction.FavoritePlace(item.id()))
                        }
                    }

                    is SearchState.FilterOptionGroup.ReadyItem.FixedStation -> {
                        FixedStationItem(item = item) {
                            onEvent(SearchAction.FixedStation(item.id()))
                        }
                    }

                    is SearchState.FilterOptionGroup.ReadyItem.ProductPoi -> {
                        ProductPointOfInterestItem(item = item) {
                            onEvent(SearchAction.ProductPoi(item.id()))
                        }
                    }
                }
            }

            item {
                // The toggle appears only when something can be hidden. With exactly two items the
                // collapsed slice already shows both, so no toggle is drawn.
                if (currentOptionItems.size > 2) {
                    when (option) {
                        is SearchState.FilterOptionGroup.FilterOption.LastRide -> ExpandCollapseTextItem(
                            expanded = lastRideExpanded.isLastRideExpanded(),
                        ) {
                            // Flipping the flag makes this section's `derivedStateOf` recompute,
                            // which switches the rows between two and all.
                            lastRideExpanded.setLastRideExpanded(!lastRideExpanded.isLastRideExpanded())
                        }

                        is SearchState.FilterOptionGroup.FilterOption.SavedPlaces -> ExpandCollapseTextItem(
                            expanded = savedPlacesExpanded.isSavedPlacesExpanded(),
                        ) {
                            savedPlacesExpanded.setSavedPlacesExpanded(!savedPlacesExpanded.isSavedPlacesExpanded())
                        }

                        is SearchState.FilterOptionGroup.FilterOption.FixedStation -> ExpandCollapseTextItem(
                            expanded = fixedStationExpanded.isFixedStationExpanded(),
                        ) {
                            fixedStationExpanded.setFixedStationExpanded(!fixedStationExpanded.isFixedStationExpanded())
                        }

                        is SearchState.FilterOptionGroup.FilterOption.ProductPoi -> ExpandCollapseTextItem(
                            expanded = productPoiExpanded.isProductPoiExpanded(),
                        ) {
                            productPoiExpanded.setProductPoiExpanded(!productPoiExpanded.isProductPoiExpanded())
                        }
                    }
                }
            }
        }
    }
}

/**
 * These helpers only read or write the wrapped `value`. Each name ties a call site to one section,
 * but any `State` or `MutableState` of the matching type would work.
 */
private fun State<List<SearchState.FilterOptionGroup.ReadyItem>>.getLastRideItems(): List<SearchState.FilterOptionGroup.ReadyItem> {
    return value
}

private fun MutableState<Boolean>.isLastRideExpanded(): Boolean {
    return value
}

private fun MutableState<Boolean>.setLastRideExpanded(value: Boolean) {
    this.value = value
}

private fun State<List<SearchState.FilterOptionGroup.ReadyItem>>.getSavedPlacesItems(): List<SearchState.FilterOptionGroup.ReadyItem> {
    return value
}

private fun MutableState<Boolean>.isSavedPlacesExpanded(): Boolean {
    return value
}

private fun MutableState<Boolean>.setSavedPlacesExpanded(value: Boolean) {
    this.value = value
}

private fun State<List<SearchState.FilterOptionGroup.ReadyItem>>.getFixedStationItems(): List<SearchState.FilterOptionGroup.ReadyItem> {
    return value
}

private fun MutableState<Boolean>.isFixedStationExpanded(): Boolean {
    return value
}

private fun MutableState<Boolean>.setFixedStationExpanded(value: Boolean) {
    this.value = value
}

private fun State<List<SearchState.FilterOptionGroup.ReadyItem>>.getProductPoiItems(): List<SearchState.FilterOptionGroup.ReadyItem> {
    return value
}

private fun MutableState<Boolean>.isProductPoiExpanded(): Boolean {
    return value
}

private fun MutableState<Boolean>.setProductPoiExpanded(value: Boolean) {
    this.value = value
}

/**
 * Example: a count of 0 gives "Title (0)", a count of 1 or 2 gives "Title", and a count of 5 gives
 * "Title (5)".
 */
@Composable
private fun ReadyStateHeaderItem(
    res: Int,
    count: Int,
) {
    // The count is shown for empty sections and for sections with more than two items.
    ListCaption(
        stringResource(res) + if (count > 2 || count == 0) " ($count)" else "",
    )
}

/**
 * The clickable modifier wraps the whole `ListItemWithDivider`, so the full row is the tap target.
 */
@Composable
private fun FavoritePlaceItem(
    item: SearchState.FilterOptionGroup.ReadyItem.FavoritePlace,
    onClick: () -> Unit,
) {
    ListItemWithDivider(
        title = item.title(),
        subtitle = item.subtitle(),
        iconRes = DrawableIds.favoritePlaceIcon,
        modifier = Modifier
            .clickable(onClick = onClick),
    )
}

@Composable
private fun FixedStationItem(
    item: SearchState.FilterOptionGroup.ReadyItem.FixedStation,
    onClick: () -> Unit,
) {
    // The row is built the same way as the favorite place row; only the icon differs.
    ListItemWithDivider(
        title = item.title(),
        subtitle = item.subtitle(),
        iconRes = DrawableIds.fixedStationIcon,
        modifier = Modifier
            .clickable(onClick = onClick),
    )
}

@Composable
private fun LastRideItem(
    item: SearchState.FilterOptionGroup.ReadyItem.LastRide,
    onClick: () -> Unit,
) {
    // The icon here comes from `IconResources`, while the other row types take theirs from
    // `DrawableIds`.
    ListItemWithDivider(
        title = item.title(),
        subtitle = item.subtitle(),
        iconRes = IconResources.lastRideIcon,
        modifier = Modifier
            .clickable(onClick = onClick),
    )
}

@Composable
private fun ProductPointOfInterestItem(
    item: SearchState.FilterOptionGroup.ReadyItem.ProductPoi,
    onClick: () -> Unit,
) {
    // The product POI row follows the same row pattern with its own icon.
    ListItemWithDivider(
        title = item.title(),
        subtitle = item.subtitle(),
        iconRes = DrawableIds.productPoiIcon,
        modifier = Modifier
            .clickable(onClick = onClick),
    )
}
