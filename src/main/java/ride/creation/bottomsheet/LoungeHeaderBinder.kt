/*
 * Supplies the lounge sheet for one LocationType: its layout, its sheet title and the bindings
 * from LoungeBindings. Binding wires clicks first and then the view-model subscriptions; on
 * inflation the header gets the lounge's title and icon, and an analytics event marks it as shown.
 */
package ride.creation.bottomsheet

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.analytics.ArrivalHeaderShown
import app.analytics.DepartureHeaderShown
import app.disposables.DisposableBag
import app.fragment.lifecycle.FragmentLifecycleHooks
import app.location.LocationType
import app.map.ui.RideCreationFragment
import analytics.AnalyticsTracker
import icons.IconResources
import app.text.UiText
import ride.creation.ids.LayoutIds
import ride.creation.ids.RideCreationIds
import ridecreation.StringIds
import ride.creation.viewmodel.RideViewModel

class LoungeHeaderBinder(
    private val viewModel: RideViewModel,
    private val lounge: LocationType
) : FragmentLifecycleHooks<Fragment> {

    override val layoutId: Int = LayoutIds.lounge

    /**
     * Chosen by lounge type; the same string ids are used for the header text in updateHeader.
     */
    override val title: UiText = when (lounge) {
        LocationType.Departure -> UiText.CREATOR.of(StringIds.departure)
        LocationType.Arrival -> UiText.CREATOR.of(StringIds.arrival)
    }

    override fun bindDisposables(fragment: Fragment, view: View, disposables: DisposableBag) {
        // The cast needs the host to be a RideCreationFragment; any other Fragment throws
        // ClassCastException here.
        bindFragment(fragment as RideCreationFragment, view, disposables)
    }

    fun bindFragment(fragment: RideCreationFragment, view: View, disposables: DisposableBag) {
        LoungeBindings.bindLounge(view, viewModel, lounge)
        LoungeBindings.bindLoungeFields(viewModel, disposables, view, fragment)
    }

    /**
     * The sheet calls onViewInflated once it has inflated this view (runRideCreationSheets), so the
     * header is filled and tracked as it is shown; the default onViewInflated is not called here.
     */
    override fun onViewInflated(fragment: Fragment, view: View) {
        // Same cast requirement as bindDisposables.
        updateHeader(fragment as RideCreationFragment, view)
    }

    /**
     * Each call tracks a header-shown event, so calling it more than once per display logs the
     * event more than once; title and icon both follow the lounge type.
     */
    fun updateHeader(fragment: RideCreationFragment, view: View) {
        val title: TextView = view.findViewById<TextView>(RideCreationIds.headerTitle)
        val icon: ImageView = view.findViewById<ImageView>(RideCreationIds.headerIcon)

        when (lounge) {
            LocationType.Departure -> {
                AnalyticsTracker.track(DepartureHeaderShown)
                title.text = view.context.getText(StringIds.departure)
                icon.setImageResource(IconResources.departure)
            }

            LocationType.Arrival -> {
                AnalyticsTracker.track(ArrivalHeaderShown)
                title.text = view.context.getText(StringIds.arrival)
                icon.setImageResource(IconResources.arrival)
            }
        }
    }
}
