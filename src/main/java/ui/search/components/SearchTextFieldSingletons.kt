/*
 * Holds two composable lambdas as properties of a singleton object, so each is created once and
 * the same instance is reused wherever it is passed. One draws the search icon with a localized
 * description and 4dp padding. The other renders SearchTextField with fixed arguments.
 */
package ui.search.components

import icons.IconResources
import app.places.SearchState
import app.places.SearchStrings
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.location.LocationType

object SearchTextFieldSingletons {
    val searchIconLambda: @Composable () -> Unit = {
        val searchIconRes: Int = IconResources.searchFieldIcon
        val searchIconTxt: Int = SearchStrings.searchFieldIconDescription
        Icon(
            painter = painterResource(searchIconRes),
            contentDescription = stringResource(searchIconTxt),
            modifier = Modifier.padding(4.dp)
        )
    }

    /**
     * The state is a PlaceSelected with no places or stations and the General kind. Together with
     * Arrival, the text "Test" and two no-op callbacks, this means the field shows fixed content
     * and any callback it invokes does nothing.
     */
    val searchFieldLambda: @Composable () -> Unit = {
        val dummySearchState: SearchState = SearchState.PlaceSelected(
            places = emptyList(),
            stations = emptyList(),
            kind = SearchState.PlaceSelected.PlaceKind.General
        )

        SearchTextField(
            dummySearchState,
            LocationType.Arrival,
            "Test",
            { },
            { }
        )
    }

}
