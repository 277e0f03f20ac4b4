package app.map.ui

import app.map.viewmodel.SheetContentViewModel

/**
 * Loads the sheets related to ride creation into the fragment's bottom sheet.
 */
class RideCreationSheetLayer(
    private val fragment: RideCreationFragment,
    private val viewModel: SheetContentViewModel
) : MapScreenComponent {
    /**
     * Sheet binding starts in the move phase, after the fragment has registered its sheet
     * observers.
     */
    override fun bindViews() {
        runRideCreationSheets(fragment, viewModel.content)
    }
}
