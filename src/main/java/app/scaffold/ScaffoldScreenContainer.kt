/*
 * Wraps screen content in the app theme. One composable places it in a Material Scaffold with
 * optional top bar, FAB and a shared snackbar host. The other fills the screen with the theme
 * background.
 */
package app.scaffold

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppTheme
import app.theme.getThemeColors

/**
 * The state lambda is called separately inside each slot that uses it. A null topBar or
 * floatingActionButton leaves that slot empty.
 */
@Composable
fun <T> ScaffoldScreenContainer(
    content: @Composable (state: T, snackbarHostState: SnackbarHostState) -> Unit,
    state: @Composable () -> T,
    modifier: Modifier = Modifier,
    topBar: (@Composable (state: T) -> Unit)? = null,
    floatingActionButton: (@Composable (state: T) -> Unit)? = null,
) {
    // The Scaffold's host slot shows this snackbarHostState, and content receives the same one, so
    // snackbars posted by content appear here.
    val scaffoldState = rememberScaffoldState()

    AppTheme {
        // Insets padding on the outer modifier keeps the whole scaffold above the navigation bar
        // and keyboard.
        Scaffold(
            modifier =
                modifier
                    .navigationBarsPadding()
                    .imePadding(),
            scaffoldState = scaffoldState,
            topBar = { topBar?.invoke(state()) },
            snackbarHost = ScaffoldSingletons.snackbarHostLambda,
            floatingActionButton = { floatingActionButton?.invoke(state()) },
            backgroundColor = getThemeColors().background,
            content = { padding ->
                Box(modifier = Modifier.padding(padding)) {
                    content(state(), scaffoldState.snackbarHostState)
                }
            },
        )
    }
}

/** A screen's content in the app theme, on the theme's background. */
@Composable
fun ScreenContent(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    AppTheme {
        // fillMaxSize lets the background cover the whole screen.
        Box(modifier = modifier.fillMaxSize().background(getThemeColors().background)) {
            content()
        }
    }
}
