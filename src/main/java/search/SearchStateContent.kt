/*
 * Renders the results of a place search as one scrolling list, places first and then stations, and
 * turns each tap into a SearchAction passed to onEvent. Picking a non-favorite place for saving is
 * remembered in local composable state, and while it is set a dialog asks the user to name the new
 * favorite. The row's favorite button sends ShowSaveFavorite before it stores the place, so that
 * event goes out before the dialog appears. Both dialog buttons clear the stored place first and
 * then report the result, so the dialog closes whatever the caller does with the event.
 */
package search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.search.ui.SearchAction
import app.dropdown.TextActionButton as actionButton
import app.strings.CommonStrings
import ui.search.components.ListItemWithDivider
import icons.IconResources
import app.places.DrawableIds
import app.places.Place
import app.places.SearchState
import app.places.SearchStrings
import app.places.Station
import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite

/**
 * The caller owns the search data and handles every action; the only state kept here is which
 * place the save dialog is open for.
 */
@Composable
fun SearchStateContent(
    state: SearchState.PlaceSelected,
    onEvent: (SearchAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Null means no dialog is shown. Because this uses remember and not rememberSaveable, an open
    // dialog is lost when the activity is recreated.
    var selectedPlace: Place? by remember {
        mutableStateOf(null)
    }

    LazyColumn(
        modifier = modifier.background(MaterialTheme.colors.background)
    ) {
        // Each row's lambdas capture its own place, so selecting row two stores row two's place
        // even after the list scrolls or recomposes.
        items(state.places) { place ->
            SearchPlaceItem(
                place = place,
                kind = state.kind,
                onSelect = {
                    selectedPlace = place
                },
                onClick = {
                    onEvent(SearchAction.PlaceClicked(place, state.kind))
                },
                onRemoveFavorite = {
                    onEvent(SearchAction.RemoveFavorite(place.placeId))
                }, onShowSaveFavorite = {
                    onEvent(SearchAction.ShowSaveFavorite)
                }
            )
        }

        // Only the station's location and the current kind go into the event, not the whole
        // Station.
        items(state.stations) { station ->
            SearchStationItem(
                station = station,
                onClick = {
                    onEvent(
                        SearchAction.StationClicked(
                            station = station.location,
                            kind = state.kind
                        )
                    )
                }
            )
        }
    }

    // Clearing selectedPlace in onDismiss removes the dialog from composition on the next
    // recomposition.
    selectedPlace?.let {
        SaveFavoriteDialog(
            place = it,
            onDismiss = {
                selectedPlace = null
            }, onFavoriteSaved = { favorite ->
                onEvent(SearchAction.FavoriteSaved(favorite))
            },
            onCancel = {
                onEvent(SearchAction.CancelSaveFavorite)
            }
        )
    }
}

/**
 * The dialog stays shown as long as the caller keeps it in composition; it never hides itself, so
 * every button must call onDismiss.
 */
@Composable
private fun SaveFavoriteDialog(
    place: Place,
    onDismiss: () -> Unit,
    onFavoriteSaved: (favorite: AddressFavorite) -> Unit,
    onCancel: () -> Unit
) {
    // The name starts as the place title. For example, "Central Park" can be edited to "Home", and
    // the saved favorite then has name "Home" and title "Central Park".
    var favoriteName by remember { mutableStateOf(place.title) }
    // A back press or a tap outside calls only onDismiss, so neither FavoriteSaved nor
    // CancelSaveFavorite is sent. Only the Cancel button reports a cancellation.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            actionButton(
                text = stringResource(CommonStrings.save),
                onClick = {
                    onDismiss()
                    onFavoriteSaved(
                        AddressFavorite(
                            name = favoriteName,
                            title = place.title,
                            subtitle = place.subtitle,
                            placeId = place.placeId
                        )
                    )
                }
            )
        },
        dismissButton = {
            actionButton(
                text = stringResource(CommonStrings.cancel),
                onClick = {
                    onDismiss()
                    onCancel()
                }
            )
        },
        modifier = Modifier.shadow(4.dp),
        title = dialogTitle(),
        text = {
            OutlinedTextField(
                value = favoriteName,
                onValueChange = {
                    favoriteName = it
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = MaterialTheme.typography.body1,
                label = fieldLabel(),
                placeholder = fieldPlaceholder()
            )
        }
    )
}

/**
 * onSelect and onShowSaveFavorite are only used together, when saving a place that is not yet a
 * favorite.
 */
@Composable
private fun SearchPlaceItem(
    place: Place,
    kind: SearchState.PlaceSelected.PlaceKind,
    onSelect: () -> Unit,
    onClick: () -> Unit,
    onRemoveFavorite: () -> Unit,
    onShowSaveFavorite: () -> Unit,
) {
    // Tapping the row itself sends PlaceClicked for every kind; only the trailing button depends
    // on kind.
    ListItemWithDivider(
        title = place.title,
        iconRes = IconResources.placeIcon,
        modifier = Modifier
            .clickable(onClick = onClick),
        subtitle = place.subtitle
    ) {
        // Only general places can be added to or removed from the favorites
        if (kind == SearchState.PlaceSelected.PlaceKind.General) {
            IconButton(onClick = {
                if (place.isFavorite) {
                    // Removal needs no confirmation, so the dialog is skipped and only the place
                    // id is sent.
                    onRemoveFavorite()
                } else {
                    // This runs before onSelect, so the caller hears ShowSaveFavorite before the
                    // dialog's state is set.
                    onShowSaveFavorite()
                    onSelect()
                }
            }) {
                // The icon and its content description both follow place.isFavorite, so they always
                // describe the action the button will take.
                Icon(
                    painter = painterResource(
                        if (place.isFavorite) {
                            DrawableIds.favoriteFilled
                        } else {
                            DrawableIds.favoriteOutlined
                        }
                    ),
                    contentDescription = stringResource(
                        if (place.isFavorite) {
                            SearchStrings.removeFromFavorites
                        } else {
                            SearchStrings.addToFavorites
                        }
                    )
                )
            }
        }
    }
}

@Composable
private fun SearchStationItem(
    station: Station,
    onClick: () -> Unit,
) {
    // Station rows have no favorite button, so one click handler is enough.
    ListItemWithDivider(
        title = station.title,
        iconRes = DrawableIds.station,
        subtitle = station.subtitle,
        modifier = Modifier
            .clickable(onClick = onClick)
    )
}
