/*
 * Wires the station picker sheet: the close button calls the view model's onClose, and every
 * emission of the view model's station list rebuilds a wheel picker that reports the chosen
 * station back. Subscriptions live in the given DisposableBag.
 */
package ride.creation.bottomsheet

import android.view.View
import app.disposables.DisposableBag
import app.fragment.lifecycle.subscribeTo
import com.shawnlin.numberpicker.NumberPicker
import ride.creation.ids.RideCreationIds
import ride.creation.viewmodel.RideViewModel

object LocationPickerBindings {

    fun bindDialogView(view: View, viewModel: RideViewModel) {

        bindCloseButton(view, viewModel)
    }

    fun bindStations(viewModel: RideViewModel, disposables: DisposableBag, view: View) {
        observeStations(viewModel, disposables, view)
    }


    private fun bindCloseButton(view: View, viewModel: RideViewModel) {
        val button = view.findViewById<View>(RideCreationIds.closeButton)
        button.setOnClickListener { onCloseClicked(viewModel, it) }
    }

    private fun onCloseClicked(viewModel: RideViewModel, view: View) {
        viewModel.onClose()
    }

    private fun observeStations(
        viewModel: RideViewModel,
        disposables: DisposableBag,
        view: View
    ) {
        // Each emission resets the range to the list's indices and shows station titles; with
        // three stations the wheel spans 0..2.
        viewModel.stations.subscribeTo(disposables) { stations ->
            val stationPicker = view.findViewById<NumberPicker>(RideCreationIds.stationPicker)
            stationPicker.minValue = 0
            stationPicker.maxValue = stations.size - 1
            stationPicker.displayedValues = stations.map { it.title }.toTypedArray()

            stationPicker.setOnValueChangedListener { _, _, newVal ->
                viewModel.selectStation(stations[newVal])
            }

            // Set the current station
            val currentStation = stations[stationPicker.value]
            // Reports the wheel's current station right away so the view model has a selection
            // even if the user never scrolls.
            viewModel.selectStation(currentStation)

        }
    }


}
