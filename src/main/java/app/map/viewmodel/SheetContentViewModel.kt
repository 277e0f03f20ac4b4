/*
 * Maps each step emitted by the ride view model to the lifecycle hooks that fill the bottom sheet
 * for that step. content follows ride.step, hookOf picks the binder for a step, and the hooks map
 * keeps every binder made so far for as long as this object lives.
 */
package app.map.viewmodel

import app.fragment.lifecycle.FragmentLifecycleHooks
import app.map.ui.RideCreationFragment
import io.reactivex.Observable
import ride.creation.bottomsheet.LoungeBinderFactory
import ride.creation.bottomsheet.OfferSelectionDelegate
import ride.creation.bottomsheet.PrebookingBottomSheetBinding
import ride.creation.bottomsheet.ProductSelectionBinding
import ride.creation.bottomsheet.ProductSelectionDelegate
import ride.creation.bottomsheet.RideOffersPresenter
import ride.creation.bottomsheet.RideOptionsPresenter
import ride.creation.bottomsheet.StationPickerBinder
import ride.creation.viewmodel.RideViewModel
import ride.creation.viewmodel.RideViewModel.Step

/** The sheet of the current step. */
class SheetContentViewModel internal constructor(private val ride: RideViewModel) {
    private val hooks = mutableMapOf<Step, FragmentLifecycleHooks<RideCreationFragment>>()

    /**
     * getOrPut runs hookOf only the first time a step arrives, so the steps PRODUCT, OPTIONS,
     * PRODUCT hand out the same ProductSelectionBinding object first and third.
     */
    val content: Observable<FragmentLifecycleHooks<RideCreationFragment>> = ride.step.map { hooks.getOrPut(it) { hookOf(it) } }

    /**
     * Each branch builds a new object, and DEPARTURE and ARRIVAL each use a fresh
     * LoungeBinderFactory; the cache in content makes this run at most once per step.
     */
    private fun hookOf(step: Step): FragmentLifecycleHooks<RideCreationFragment> = when (step) {
        Step.PRODUCT -> ProductSelectionBinding(ride.productSelection)
        Step.DEPARTURE -> LoungeBinderFactory().createDeparture(ride)
        Step.ARRIVAL -> LoungeBinderFactory().createArrival(ride)
        Step.STATIONS -> StationPickerBinder(ride)
        Step.RIDE_TYPE -> ProductSelectionDelegate(ride.rideType)
        Step.PREBOOKING -> PrebookingBottomSheetBinding(ride.prebooking)
        Step.OPTIONS -> RideOptionsPresenter(ride.options)
        Step.OFFERS -> RideOffersPresenter(ride.offers)
        Step.BOOKING -> OfferSelectionDelegate(ride.booking)
    }
}
