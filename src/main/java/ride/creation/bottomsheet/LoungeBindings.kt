/*
 * Binds a lounge sheet to RideViewModel in two parts: click handlers that log an analytics event
 * per lounge type and then close or open search, and subscriptions that keep the location field
 * and close button in sync with the view model. Each searchArgs emission registers a
 * fragment-result listener and then navigates to Search with the emitted lounge and location name;
 * a Station delivered under the result key goes to selectStation.
 */
package ride.creation.bottomsheet

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.setFragmentResultListener
import app.analytics.ArrivalHelpTapped
import app.analytics.ArrivalInfoTapped
import app.analytics.DepartureHelpTapped
import app.analytics.DepartureInfoTapped
import app.disposables.DisposableBag
import app.fragment.lifecycle.subscribeTo
import app.location.LocationType
import app.logging.LogLevel
import app.logging.Logger
import app.map.ui.RideCreationFragment
import analytics.AnalyticsTracker
import ride.creation.ids.RideCreationIds
import ride.creation.viewmodel.RideViewModel
import app.places.Station
import destination.Search
import ui.navigation.fragment.findNavigator

object LoungeBindings {

    fun bindLounge(view: View, viewModel: RideViewModel, lounge: LocationType) {
        bindClicks(view, viewModel, lounge)
    }

    fun bindLoungeFields(viewModel: RideViewModel, disposables: DisposableBag, view: View, fragment: RideCreationFragment) {

        bindFields(viewModel, disposables, view, fragment)
    }


    private fun bindFields(viewModel: RideViewModel, disposables: DisposableBag, view: View, fragment: RideCreationFragment) {
        val title: TextView = view.findViewById(RideCreationIds.locationField)
        val button: View = view.findViewById(RideCreationIds.closeButton)

        viewModel.title.subscribeTo(disposables) { title.text = it.resolve(view.context) }
        viewModel.isConfirmEnabled.subscribeTo(disposables) { title.isEnabled = it }
        viewModel.textColor.subscribeTo(disposables) {
            title.setTextColor(ResourcesCompat.getColor(view.resources, it, null))
        }
        viewModel.isButtonEnabled.subscribeTo(disposables) { button.isEnabled = it }


        // The result listener is registered before navigating so a result from Search has a
        // listener waiting; registering again under the same key replaces the previous listener,
        // so repeated emissions do not stack handlers.
        viewModel.searchArgs.subscribeTo(disposables) { args ->

            fragment.setFragmentResultListener("search-fragment-bundle") { _, bundle ->
                when (val serializable = bundle.getSerializable("search-fragment-location")) {
                    is Station -> viewModel.selectStation(serializable)

                    else -> {
                        // Any other payload, including a missing one, is only logged, and only
                        // when error logging is on; the selection stays unchanged.
                        if (Logger.isLoggable(LogLevel.ERROR)) {
                            Logger.error(
                                "LocationSelectionBottomSheetContent",
                                "Invalid type of serializable: ${serializable?.javaClass?.simpleName}",
                                null
                            )
                        }
                    }

                }
            }

            fragment.findNavigator().navigate(Search(args.lounge, args.locationName))
        }
    }

    private fun bindClicks(
        view: View,
        viewModel: RideViewModel,
        lounge: LocationType
    ) {
        // The view with the close-button id acts as the info target and the location field as the
        // help target, matching the views bindFields updates.
        val info: View = view.findViewById(RideCreationIds.closeButton)
        info.setOnClickListener { onInfoClicked(lounge, viewModel, it) }
        val help: View = view.findViewById(RideCreationIds.locationField)
        help.setOnClickListener { onHelpClicked(lounge, viewModel, it) }
    }

    private fun onInfoClicked(lounge: LocationType, viewModel: RideViewModel, view: View) {
        // when is used as a value, so it must cover every LocationType; a new type stops
        // compilation until an event is picked for it.
        val event = when (lounge) {
            LocationType.Departure -> DepartureInfoTapped
            LocationType.Arrival -> ArrivalInfoTapped
        }
        AnalyticsTracker.track(event)
        viewModel.onClose()
    }

    private fun onHelpClicked(lounge: LocationType, viewModel: RideViewModel, view: View) {
        val event = when (lounge) {
            LocationType.Departure -> DepartureHelpTapped
            LocationType.Arrival -> ArrivalHelpTapped
        }
        AnalyticsTracker.track(event)
        // Search opens through the view model; navigation itself happens only when searchArgs
        // emits in bindFields.
        viewModel.openSearch()
    }
}
