package app.scaffold

import android.view.View
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.theme.AppTheme

/**
 * Returns a stable no-op `State<Unit>`.
 *
 * Avoids allocating a new `mutableStateOf` on every recompose.
 */
@Composable
fun noOpState(): State<Unit> = remember { mutableStateOf(Unit) }

fun Fragment.createScreenView(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
): View {
    // requireContext() throws if the fragment is not attached, so call this only while it is, such
    // as from onCreateView.
    return ComposeView(requireContext()).apply {
        setScreenContent(
            modifier = modifier,
            content = content,
        )
    }
}

/**
 * Creates a Scaffold-based screen view with top bar and/or FAB.
 *
 * @param modifier Modifier for the scaffold container
 * @param topBar Lambda providing top bar content based on state
 * @param floatingActionButton Lambda providing FAB content based on state
 * @param state Composable providing the state for the screen content
 * @param content Screen content composable
 */
fun <T> Fragment.createScaffoldScreenView(
    modifier: Modifier = Modifier,
    state: @Composable () -> T,
    content: @Composable (state: T, snackbarHostState: SnackbarHostState) -> Unit,
    topBar: (@Composable (state: T) -> Unit)? = null,
    floatingActionButton: (@Composable (state: T) -> Unit)? = null,
): View {
    return ComposeView(requireContext()).apply {
        setScaffoldScreenContent(
            modifier = modifier,
            content = content,
            state = state,
            topBar = topBar,
            floatingActionButton = floatingActionButton,
        )
    }
}

/**
 * Replaces any content already set on this view and returns the view so the call can be chained.
 */
fun <T> ComposeView.setScaffoldScreenContent(
    modifier: Modifier,
    content: @Composable (state: T, snackbarHostState: SnackbarHostState) -> Unit,
    state: @Composable () -> T,
    topBar: (@Composable (state: T) -> Unit)?,
    floatingActionButton: (@Composable (state: T) -> Unit)?,
): ComposeView {
    // The state composable is passed on uncalled; the container invokes it inside composition for
    // each slot.
    setContent {
        ScaffoldScreenContainer(
            content = content,
            state = state,
            modifier = modifier,
            topBar = topBar,
            floatingActionButton = floatingActionButton,
        )
    }
    return this
}

/**
 * Returns this view so it can be handed straight back from onCreateView.
 */
fun ComposeView.setScreenContent(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
): ComposeView {
    setContent {
        ScreenContent(
            modifier = modifier,
            content = content,
        )
    }
    return this
}

/** A part of a screen in the app theme, as large as its content (no screen background). */
fun ComposeView.setThemedContent(content: @Composable () -> Unit) = setContent { AppTheme(content = content) }
