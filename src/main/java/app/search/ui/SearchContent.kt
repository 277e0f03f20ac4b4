/*
 * Builds the Compose UI for a place search screen. SearchContent shows a body chosen by the
 * SearchState subtype above a footer image, and shows each message from the notifications flow as
 * a snackbar. SearchTopBarContent shows a back bar whose title depends on LocationType, followed
 * by the search text field, and it moves focus and the keyboard when the state changes. Both
 * composables send user actions out through the onClick callback as SearchAction values.
 */
package app.search.ui

import app.places.SearchState
import app.places.SearchStrings
import ui.search.components.SearchTextField
import app.search.ready.ReadyStateContent
import search.SearchStateContent
import icons.IconResources
import app.dropdown.BackTopAppBar
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.Flow
import app.location.LocationType
import app.places.shouldFocusSearchField
import app.text.UiText

@Composable
internal fun SearchContent(
    state: SearchState,
    snackbarHostState: SnackbarHostState,
    notifications: Flow<UiText>,
    onClick: (SearchAction) -> Unit
) {
    // Read during composition because the coroutine in LaunchedEffect below cannot read
    // LocalContext, and UiText.asString needs a Context.
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(16.dp))

        // The two ready states get weight(1f), so they fill the height between the spacer and the
        // footer. Any other state renders no body.
        when(state) {
            is SearchState.FilterOptionGroup -> ReadyStateContent(
                state = state,
                onEvent = onClick,
                modifier = Modifier.weight(1f)
            )

            is SearchState.PlaceSelected -> SearchStateContent(
                state,
                onEvent = onClick,
                modifier = Modifier.weight(1f)
            )

            is SearchState.SearchLoadingState -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }

            else -> { /* no-op */ }
        }

        // Drawn after the body for every state. Its contentDescription is null, so accessibility
        // services skip it.
        Image(
            painter = painterResource(
                id = IconResources.searchFooter
            ),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(vertical = 8.dp, horizontal = 0.dp)
                .wrapContentHeight()
        )
    }

    // Keyed on Unit, so collection starts once when the composable enters and is not restarted by
    // recomposition. showSnackbar suspends until the snackbar is dismissed, so messages are shown
    // one at a time.
    LaunchedEffect(key1 = Unit) {
        notifications.collect {
            snackbarHostState.showSnackbar(it.asString(context), duration = SnackbarDuration.Short)
        }
    }
}

@Composable
internal fun SearchTopBarContent(
    state: SearchState,
    lounge: LocationType,
    locationName: String,
    onClick: (SearchAction) -> Unit
) {
    // remember keeps one FocusRequester across recompositions, which matters because it is
    // attached to the text field's modifier.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Becomes true once the Column has been laid out. Only then is focusRequester attached to a
    // placed field, so a focus request can take effect.
    val isFocusRequested = remember { mutableStateOf(false) }

    // This runs on every recomposition while the state is FilterOptionGroup, so the field keeps
    // losing focus and the keyboard stays closed.
    if (state is SearchState.FilterOptionGroup) {
        focusManager.clearFocus()
        keyboardController?.hide()
    }

    Column(
        modifier = Modifier
            .shadow(5.dp)
            .onGloballyPositioned {
                // This fires on every layout pass, but the value changes only once, from false to
                // true, so the effect below restarts just once for it.
                isFocusRequested.value = true
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BackTopAppBar(
            text = stringResource(
                id = when (lounge) {
                    // Each direction maps to its own title string resource.
                    LocationType.Departure -> {
                        SearchStrings.departureSearchTitle
                    }

                    LocationType.Arrival -> {
                        SearchStrings.arrivalSearchTitle
                    }
                }
            ),
            onClick = { onClick(SearchAction.NavigateBack) }
        )

        // hideKeyboard lets the field close the keyboard itself.
        SearchTextField(
            state = state,
            lounge = lounge,
            locationName = locationName,
            onClick = onClick,
            hideKeyboard = {
                keyboardController?.hide()
            },
            modifier = Modifier.focusRequester(focusRequester)
        )
    }

    // For example, on the first composition the flag is false and nothing happens. After the first
    // layout the flag turns true, the effect restarts, and it focuses the field only if
    // shouldFocusSearchField allows it. Each later state change checks again.
    LaunchedEffect(key1 = state, key2 = isFocusRequested.value) {
        if (isFocusRequested.value && state.shouldFocusSearchField()) {
            focusRequester.requestFocus()
            keyboardController?.show()
        }
    }
}
