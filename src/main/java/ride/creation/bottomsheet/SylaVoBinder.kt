/*
 * Opens the passenger options screen built by SylaVoFactory each time the view model emits
 * arguments, and routes that screen's result back. Before navigating, it registers a fragment
 * result listener on a fixed request key. A passenger list in the returned bundle goes to
 * updatePassengers, and any other payload is logged as an error.
 */
package ride.creation.bottomsheet

import androidx.fragment.app.setFragmentResultListener
import app.fragment.lifecycle.subscribeTo
import app.logging.LogLevel
import app.logging.Logger
import app.map.ui.RideCreationFragment
import app.sylavo.SylaVoFactory
import app.disposables.DisposableBag
import ui.navigation.fragment.findNavigator
import viewmodel.PassengerOptionsViewModel

internal object SylaVoBinder {

    fun bind(viewModel: PassengerOptionsViewModel, fragment: RideCreationFragment, disposables: DisposableBag) {
        bindSylaVo(viewModel, fragment, disposables)
    }

    private fun bindSylaVo(
        viewModel: PassengerOptionsViewModel,
        fragment: RideCreationFragment,
        disposables: DisposableBag,
    ) {
        subscribeTo(viewModel.arguments(), disposables) { args ->
            val sylaVoFragment = SylaVoFactory.newInstance(
                args.passengers,
                args.constraints,
            )

            // The listener is registered before the screen opens so its result is caught. Only one
            // listener is kept per request key, so each emission replaces the previous listener.
            fragment.setFragmentResultListener("passenger-options-bundle") { _, resultBundle ->
                when (
                    val passengers =
                        resultBundle.getSerializable("passenger-options-passengers")
                ) {
                    is List<*> -> {
                        // The cast only confirms the value is a List; the types of its elements
                        // are not checked here.
                        viewModel.updatePassengers(passengers)
                    }

                    else -> {
                        // A missing key or a value that is not a list ends up here. When the value
                        // is missing, the logged class name is null.
                        if (Logger.isLoggable(LogLevel.ERROR)) {
                            Logger.error(
                                "OptionsBottomSheetContent",
                                "Invalid type in bundle: ${passengers?.javaClass?.name}",
                                null,
                            )
                        }
                    }
                }
            }

            // Navigation happens last, after the result listener for this screen is in place.
            fragment.findNavigator().openFragment(sylaVoFragment)
        }
    }
}
