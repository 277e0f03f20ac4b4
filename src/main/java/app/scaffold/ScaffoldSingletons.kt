/*
 * Keeps a single snackbar host lambda that ScaffoldScreenContainer reuses as its slot rather than
 * building one each composition.
 */
package app.scaffold

import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable

/**
 * Snackbar host slot used by [ScaffoldScreenContainer].
 */
object ScaffoldSingletons {
    val snackbarHostLambda: @Composable (SnackbarHostState) -> Unit = { hostState ->
        SnackbarHost(hostState = hostState)
    }
}
