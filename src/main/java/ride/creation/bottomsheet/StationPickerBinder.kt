/*
 * Supplies the station picker sheet: its layout and title, and on binding it wires the close
 * button and the station list through LocationPickerBindings into the given DisposableBag. Unlike
 * LoungeHeaderBinder, inflation still runs the default onViewInflated.
 */
package ride.creation.bottomsheet

import android.view.View
import androidx.fragment.app.Fragment
import app.disposables.DisposableBag
import app.fragment.lifecycle.FragmentLifecycleHooks
import app.map.ui.RideCreationFragment
import app.text.UiText
import ride.creation.ids.LayoutIds
import ridecreation.StringIds
import ride.creation.viewmodel.RideViewModel

class StationPickerBinder(
    private val viewModel: RideViewModel
) : FragmentLifecycleHooks<Fragment> {

    override val layoutId: Int = LayoutIds.stationPicker

    override val title: UiText = UiText.CREATOR.of(StringIds.stationPickerTitle)

    override fun bindDisposables(fragment: Fragment, view: View, disposables: DisposableBag) {
        // Requires the host to be a RideCreationFragment; otherwise the cast throws
        // ClassCastException.
        bindFragment(fragment as RideCreationFragment, view, disposables)
    }

    fun bindFragment(fragment: RideCreationFragment, view: View, disposables: DisposableBag) {

        LocationPickerBindings.bindDialogView(view, viewModel)
        // The station subscription reports an initial selection to the view model as soon as
        // stations emit.
        LocationPickerBindings.bindStations(viewModel, disposables, view)
    }

    override fun onViewInflated(fragment: Fragment, view: View) {
        attachView(fragment as RideCreationFragment, view)
    }

    fun attachView(fragment: RideCreationFragment, view: View) {
        // Only runs the default onViewInflated from FragmentLifecycleHooks; nothing else is done
        // here.
        super.onViewInflated(fragment, view)

    }
}
