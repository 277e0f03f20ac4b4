/*
 * Shows an editable list of passengers under a toolbar and forwards row taps, FAB clicks, menu
 * clicks and back presses to a BaseScreenViewModel built from the three fragment arguments.
 * Everything the view model emits is rendered in observeViewModel. Adding or editing a passenger
 * opens a PassengerSelectionDialog, and its answer comes back to the view model through a fragment
 * result listener. A result emission publishes the final list as a fragment result and navigates
 * back, while a close emission only navigates back.
 */
package app.sylavo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import analytics.AnalyticsTracker
import app.analytics.BackPressedEvent
import app.analytics.FabClickedEvent
import app.analytics.MenuItemClickedEvent
import app.analytics.SelectionBackPressedEvent
import app.analytics.SelectionFabClickedEvent
import app.logging.LogLevel
import app.logging.Logger
import onboarding.SelectedPassenger
import app.resources.MessageDialog
import app.strings.CommonStrings
import app.lifecycle.observe
import app.ui.helpers.BackHandler
import app.ui.helpers.BaseBindingFragment
import app.ui.helpers.FragmentArgumentDelegate
import extensions.setVisible
import ui.insets.EdgeToEdgeController
import ui.insets.InsetsConfig
import com.dormeria.lib.passenger.options.databinding.FragmentSylaVoBinding
import com.dormeria.lib.ride.models.creation.BookingConstraints
import passenger.selection.PassengerSelectionTarget
import passenger.selection.ui.PassengerSelectionDialog
import ui.navigation.fragment.findNavigator

@Suppress("TooManyFunctions")
internal class SylaVoFragment :
    BaseBindingFragment<FragmentSylaVoBinding>(),
    BackHandler {

    override val bindingInflater: (
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ) -> FragmentSylaVoBinding = FragmentSylaVoBinding::inflate

    /**
     * Picks both the analytics events (ByRide versus any other type) and the view model the
     * factory builds.
     */
    internal var type: RideType by FragmentArgumentDelegate()

    internal var initialPassengers: List<PassengerOptionEntity> by FragmentArgumentDelegate()

    internal var constraints: BookingConstraints by FragmentArgumentDelegate()

    /**
     * Created on first access, so type, constraints and initialPassengers must already be set by
     * then; later changes to them do not reach the view model.
     */
    private val viewModel by viewModels<BaseScreenViewModel> {
        SylaVoViewModelFactory(type, constraints, initialPassengers)
    }

    /**
     * The adapter is built with the fragment, but the lambda only resolves viewModel when a row
     * is tapped.
     */
    private val passengerAdapter: PassengerAdapter = PassengerAdapter {
        viewModel.onItemClicked(it)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before observeViewModel, so the adapter is attached to the RecyclerView before the
        // first list is submitted.
        setupLayout(view)
        // Looks the menu item up by R.id.passenger_options_action, so the toolbar menu must
        // already hold it.
        bindListeners()
        observeViewModel(viewModel)
    }

    /**
     * Always returns true, consuming the press; leaving the screen happens only when the view
     * model emits on observeClose.
     */
    override fun onBackPressed(): Boolean {
        when (type) {
            is RideType.ByRide -> AnalyticsTracker.track(SelectionBackPressedEvent)
            else -> AnalyticsTracker.track(BackPressedEvent)
        }
        viewModel.close()
        return true
    }

    override fun getToolbar(): Toolbar = binding.appBar.toolbarContainer.toolbar.apply {
        title = getString(CommonStrings.passenger_bottom_sheet_accessibility_title)
        inflateMenu(R.menu.passenger_options)
    }

    private fun bindListeners() {
        binding.fab.setOnClickListener {
            onFabClick(it)
        }

        findMenuItem().setOnMenuItemClickListener {
            onMenuItemClick(it)
        }
    }

    private fun onFabClick(view: View) {
        when (type) {
            is RideType.ByRide -> AnalyticsTracker.track(SelectionFabClickedEvent)
            else -> AnalyticsTracker.track(FabClickedEvent)
        }

        viewModel.onAddClicked()
    }

    /**
     * The fragment itself is passed to onDoneClicked; the value returned to the menu listener
     * comes from super.onOptionsItemSelected.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        AnalyticsTracker.track(MenuItemClickedEvent)
        viewModel.onDoneClicked(this)
        return super.onOptionsItemSelected(item)
    }

    @Suppress("LongMethod")
    private fun observeViewModel(viewModel: BaseScreenViewModel) = with(viewModel) {
        observe(this@SylaVoFragment, observePassengers()) {
            passengerAdapter.submitList(it)
        }

        observe(this@SylaVoFragment, observeAddVisible()) {
            binding.fab.setVisible(it)
        }

        observe(this@SylaVoFragment, observePassengerSelection()) {
            showPassengerSelection(it)
        }

        observe(this@SylaVoFragment, observeMessage()) {
            showSnackbar(it)
        }

        observe(this@SylaVoFragment, observeErrorDialog()) { dialogText ->
            val dialog = MessageDialog.create(dialogText)
            dialog.show(childFragmentManager, null)
        }

        // The result is set before navigating back, so it is already stored under
        // PASSENGER_OPTIONS_BUNDLE_KEY when the previous screen resumes.
        observe(this@SylaVoFragment, observeResult()) {
            setFragmentResult(it)
            findNavigator().navigateBack()
        }

        observe(this@SylaVoFragment, observeClose()) {
            findNavigator().navigateBack()
        }

        // An empty Optional hides the done item; a present one shows it and sets its title,
        // resolved with the current context.
        observe(this@SylaVoFragment, observeDoneTitle()) { optionalBanner ->
            findMenuItem().run {
                isVisible = optionalBanner.isPresent
                optionalBanner.ifPresent { banner ->
                    title = banner.resolve(requireContext())
                }
            }
        }

        // When isSaving is true the progress bar shows and the menu item is disabled, and
        // the reverse when false.
        observe(this@SylaVoFragment, observeSaving()) { isSaving ->
            binding.appBar.appProgressBar.setVisible(isSaving)
            findMenuItem().isEnabled = !isSaving
        }
    }

    private fun findMenuItem(): MenuItem = with(binding.appBar.toolbarContainer.toolbar.menu) {
        findItem(R.id.passenger_options_action)
    }

    private fun setupLayout(view: View) {
        val edgeToEdgeController: EdgeToEdgeController = requireActivity().window
            .let(::EdgeToEdgeController)

        with(edgeToEdgeController) {
            fit(binding.appBar.appBarLayout) { InsetsConfig.Top }
            fit(binding.recyclerView) { InsetsConfig.Bottom }
            fit(binding.bottomSpace) { InsetsConfig.Bottom }
            applyInsets()
        }

        binding.recyclerView.adapter = passengerAdapter
        view.announceForAccessibility(getString(CommonStrings.passenger_bottom_sheet_accessibility_title))
    }

    /**
     * The caller reads the list under PASSENGER_OPTIONS_BUNDLE_KEY with the extra
     * PASSENGER_OPTIONS_EXTRA_KEY.
     */
    private fun setFragmentResult(passengers: List<PassengerOptionEntity>) {
        setFragmentResult(
            PASSENGER_OPTIONS_BUNDLE_KEY,
            bundleOf(PASSENGER_OPTIONS_EXTRA_KEY to passengers)
        )
    }

    private fun showPassengerSelection(target: PassengerSelectionTarget) {
        // Registered before the dialog is shown, and on the parent fragment manager, the same one
        // that shows the dialog. A new registration for this key replaces the previous one, so the
        // latest target decides where the answer goes.
        setFragmentResultListener(PASSENGER_SELECTION_BUNDLE_KEY) { _, bundle ->
            when (val serializable = bundle.getSerializable(PASSENGER_SELECTION_EXTRA_KEY)) {
                is SelectedPassenger -> {
                    // Add appends the passenger; Edit replaces the one at target.position.
                    when (target) {
                        is PassengerSelectionTarget.Add -> {
                            viewModel.addPassenger(serializable)
                        }

                        is PassengerSelectionTarget.Edit -> {
                            viewModel.replacePassenger(target.position, serializable)
                        }
                    }
                }

                else -> {
                    // Any other payload, null included, is only logged at error level and the list
                    // stays unchanged.
                    if (Logger.isLoggable(LogLevel.ERROR)) {
                        Logger.error(
                            TAG,
                            "Invalid type of serializable: ${serializable?.javaClass?.simpleName}",
                            null
                        )
                    }
                }
            }
        }

        // Shown on parentFragmentManager under PASSENGER_SELECTION_TAG, with the same type this
        // screen was opened with.
        PassengerSelectionDialog.create(target, type)
            .show(parentFragmentManager, PASSENGER_SELECTION_TAG)
    }

    /**
     * The options key pair carries this screen's output; the selection key pair carries the
     * dialog's answer back in; TAG labels log lines.
     */
    private companion object {
        private const val TAG = "SylaVoFragment"
        private const val PASSENGER_OPTIONS_BUNDLE_KEY = "passenger-options-bundle"
        private const val PASSENGER_OPTIONS_EXTRA_KEY = "passenger-options-passengers"
        private const val PASSENGER_SELECTION_BUNDLE_KEY = "passenger-selection-bundle"
        private const val PASSENGER_SELECTION_EXTRA_KEY = "passenger-selection-passenger"
        private const val PASSENGER_SELECTION_TAG = "passenger-selection"
    }
}
