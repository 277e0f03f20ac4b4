/*
 * Renders a single-line Compose search field whose text lives in local state seeded from
 * locationName, and reports edits and clicks upward as SearchAction values through onClick. The
 * current SearchState chooses the placeholder, the leading icon and whether that icon is
 * clickable. A selected Home or Work place gets a shared icon that restores the text and reports a
 * field click. Other states show a departure or arrival icon picked by lounge. A trailing close
 * button appears only while text exists, and the field registers for postal-address autofill.
 */
package ui.search.components

import icons.IconResources
import app.places.DrawableIds
import app.places.SearchState
import app.places.SearchStrings
import app.search.ui.SearchAction
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dormeria.lib.compose.modifiers.autofill
import app.location.LocationType

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SearchTextField(
    state: SearchState,
    lounge: LocationType,
    locationName: String,
    onClick: (SearchAction) -> Unit,
    hideKeyboard: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered without a key, so a later locationName does not replace the typed text on
    // recomposition; only the leading-icon click copies locationName back in.
    var queryText by remember {
        mutableStateOf(locationName)
    }

    // Home and work entries make the leading icon clickable
    val iconClickModifier =
        if (state is SearchState.PlaceSelected && (state.kind == SearchState.PlaceSelected.PlaceKind.Home || state.kind == SearchState.PlaceSelected.PlaceKind.Work)) {
            // Restores the text to the current locationName before reporting SearchFieldClicked,
            // so the parent sees the field reset to the stored place.
            Modifier.clickable {
                queryText = locationName
                onClick(SearchAction.SearchFieldClicked)
            }
        } else {
            Modifier
        }

    val autofill = LocalAutofill.current
    // The fill callback writes queryText directly and, unlike typing, does not emit QueryChanged
    // through onClick.
    val autofillNode = AutofillNode(
        autofillTypes = listOf(AutofillType.PostalAddress),
        onFill = { queryText = it }
    )
    // The node joins the composition's autofill tree and is also passed with autofill to the
    // autofill modifier at the end of the chain.
    LocalAutofillTree.current += autofillNode

    TextField(
        value = queryText,
        onValueChange = {
            queryText = it
            onClick(
                SearchAction.QueryChanged(
                    it,
                    if (state is SearchState.PlaceSelected) {
                        // The query carries the selected place kind, for example typing in a Work
                        // field sends QueryChanged(text, Work), while any state other than
                        // PlaceSelected sends General.
                        state.kind
                    } else {
                        SearchState.PlaceSelected.PlaceKind.General
                    }
                )
            )
        },
        placeholder = {
            Text(
                text = stringResource(
                    if (state is SearchState.PlaceSelected && state.kind == SearchState.PlaceSelected.PlaceKind.Home) {
                        // Home and Work get their own placeholder labels; every other state,
                        // including a PlaceSelected of another kind, falls through to the general
                        // label.
                        SearchStrings.homeLabel
                    } else if (state is SearchState.PlaceSelected && state.kind == SearchState.PlaceSelected.PlaceKind.Work) {
                        SearchStrings.workLabel
                    } else SearchStrings.generalLabel
                ),
                style = MaterialTheme.typography.body1,
                maxLines = 1,
                modifier = Modifier.wrapContentHeight()
            )
        },
        leadingIcon = {
            Icon(
                painter = painterResource(
                    if (state is SearchState.PlaceSelected && (state.kind == SearchState.PlaceSelected.PlaceKind.Home || state.kind == SearchState.PlaceSelected.PlaceKind.Work)) {
                        DrawableIds.homeWorkIcon
                    } else {
                        // Used as an expression, this when must cover every LocationType value, so
                        // a new location type will not compile until it gets an icon here.
                        when (lounge) {
                            LocationType.Departure -> IconResources.departureIcon
                            LocationType.Arrival -> IconResources.arrivalIcon
                        }
                    }
                ),
                contentDescription = null,
                modifier = iconClickModifier.padding(
                    top = 16.dp,
                    bottom = 16.dp,
                    start = 16.dp,
                    end = 24.dp
                )
            )
        },
        trailingIcon = {
            if (queryText.isNotEmpty()) {
                // The button exists only while queryText is non-empty, so clearing the text
                // removes the button on the next recomposition.
                IconButton(
                    onClick = {
                        queryText = ""
                        if (state is SearchState.PlaceSelected) {
                            // Clearing sends PlaceKindChanged with the current kind rather than a
                            // QueryChanged with empty text; outside PlaceSelected nothing is
                            // reported.
                            onClick(SearchAction.PlaceKindChanged(state.kind))
                        }
                        if (!(state is SearchState.PlaceSelected && (state.kind == SearchState.PlaceSelected.PlaceKind.Home || state.kind == SearchState.PlaceSelected.PlaceKind.Work))) {
                            // For Home and Work the keyboard stays open after clearing; every
                            // other state hides it.
                            hideKeyboard()
                        }
                    },
                    content = {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = null
                        )
                    }
                )
            }
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Uri,
            imeAction = ImeAction.None
        ),
        singleLine = true,
        shape = RectangleShape,
        colors = TextFieldDefaults.textFieldColors(
            backgroundColor = MaterialTheme.colors.background,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
        ),
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .heightIn(min = 56.dp)
            .autofill(autofill, autofillNode)
    )
}
