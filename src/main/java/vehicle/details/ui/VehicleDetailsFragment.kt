/*
 * Hosts a Compose vehicle-details screen inside a Fragment for one ride id. The id feeds the view
 * model factory, and the view model's state is collected with the lifecycle and drawn by the
 * scaffold's content and floating action button slots. Content actions come back through
 * handleEvent, while the button and dialog dismissal show or hide the call-driver dialog.
 */
package vehicle.details.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.scaffold.createScaffoldScreenView
import app.ui.helpers.FragmentArgumentDelegate
import presentation.VehicleDetailsViewModel
import presentation.VehicleDetailsViewModelFactory
import ui.navigation.fragment.findNavigator

/**
 * Shows the details of the vehicle for a ride.
 */
class VehicleDetailsFragment : Fragment() {
    private var rideIdArg: String by FragmentArgumentDelegate()
    /**
     * viewModels is lazy, so rideIdArg is only read when viewModel is first used, which requires
     * the argument to be set beforehand, as create does.
     */
    private val viewModel: VehicleDetailsViewModel by viewModels { VehicleDetailsViewModelFactory(rideIdArg) }

    companion object {
        fun create(rideId: String): VehicleDetailsFragment =
            VehicleDetailsFragment().apply {
                this.rideIdArg = rideId
            }
    }

    /**
     * Back navigates away, and the call confirmation is handed to the view model.
     */
    private fun handleEvent(event: Action) {
        when (event) {
            is Action.BackClicked -> findNavigator().navigateBack()
            is Action.CallDriverConfirmed -> viewModel.callDriver()
            else -> {}
        }
    }

    /**
     * remember keeps the same callback instances across recompositions.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        createScaffoldScreenView(
            state = { viewModel.state.collectAsStateWithLifecycle() },
            content = { state, snackbarHostState ->
                VehicleDetailsContent(
                    state.value,
                    snackbarHostState,
                    viewModel.errorFlow,
                    remember { { viewModel.setCallDriverDialogVisible(false) } },
                    remember { { handleEvent(it) } },
                )
            },
            floatingActionButton = { state ->
                VehicleDetailsFabContent(state.value) { viewModel.setCallDriverDialogVisible(it) }
            },
        )
}

/**
 * Actions raised by the screen content and routed to handleEvent.
 */
sealed class Action {
    data object BackClicked : Action()
    data object CallDriverConfirmed : Action()
}
