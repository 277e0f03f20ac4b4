/*
 * Fills the sheet's ComposeView with the product selection screen. The screen reads state from the
 * view model and sends confirm and close actions back to it.
 */
package ride.creation.bottomsheet

import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.scaffold.setScreenContent
import android.view.View
import androidx.compose.ui.platform.ComposeView
import ride.creation.ids.RideCreationIds
import viewmodel.ProductSelectionViewModel

internal fun bind(viewModel: ProductSelectionViewModel, view: View) {
    setupComposeView(viewModel, view)
}

private fun setupComposeView(
    viewModel: ProductSelectionViewModel,
    view: View,
) {
    view.findViewById<ComposeView>(RideCreationIds.composeView).setScreenContent {
        // Collection follows the lifecycle. The all-null view state is shown until uiState
        // produces its first value.
        val state = viewModel.uiState.collectAsStateWithLifecycle(
            initialValue = ProductSelectionViewState(null, null)
        ).value

        // Method references pass the view model's confirm and close handlers straight through as
        // callbacks.
        ProductSelectionContent(
            state,
            viewModel::productConfirmed,
            viewModel::onProductSelectionCloseButtonClicked,
        )
    }
}
