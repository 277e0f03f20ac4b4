/*
 * Hosts the ride creation map screen: it builds a RideViewModel from start data kept in the
 * fragment arguments, wires three map screen components to its child view models once the map is
 * ready, and turns the sheet view model's message, dialog, navigation, close and cancellation note
 * streams into snackbars, dialogs and navigator calls. Dialog buttons and dismissals feed reminder
 * actions back into the sheet view model. Only one dialog is held at a time: a new dialog request
 * dismisses the previous one, and onDestroy dismisses whatever is still open. startData must be
 * set before either view model is first read.
 */
package app.map.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import analytics.track
import app.analytics.OperatorCancelEvent
import app.analytics.OperatorCancelRaw
import app.analytics.PassengerCancelEvent
import app.analytics.PassengerCancelRaw
import app.cancellation.CancellationNoteDestination
import app.dialog.AlertDialogBuilder
import app.lifecycle.observe
import app.map.viewmodel.SheetViewModel
import app.navigation.destinations.NavigateBackAction
import app.ui.helpers.BackHandler
import app.ui.helpers.BaseBindingFragment
import app.ui.helpers.FragmentArgumentDelegate
import com.google.android.material.snackbar.Snackbar
import destination.Destination
import ride.creation.viewmodel.RideViewModel
import ui.insets.EdgeToEdgeController
import ui.insets.InsetsConfig
import ui.navigation.fragment.findNavigator
import app.util.Consumable
import com.dormeria.feature.ride.creation.DialogContent
import com.dormeria.feature.ride.creation.ReminderAction
import com.dormeria.feature.ride.creation.RideViewModelFactory
import com.dormeria.feature.ride.creation.StartData
import com.dormeria.feature.ride.creation.databinding.FragmentRideCreationBinding

class RideCreationFragment : BaseBindingFragment<FragmentRideCreationBinding>(), BackHandler {

    /**
     * The dialog currently shown, kept so that the next dialog request or onDestroy can dismiss
     * it.
     */
    private var dialog: Dialog? = null

    private val fragmentInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentRideCreationBinding =
        FragmentRideCreationBinding::inflate

    /**
     * Runs once, on first access. startData stays in the arguments, so a recreated fragment gets
     * the retained view model, or after a process restore a new one from the same data.
     */
    private val rideViewModel: RideViewModel by lazy {
        // error() throws IllegalStateException, so reading the view model on a fragment created
        // without startData fails here.
        val data = startData ?: error("start data is missing")
        // The start data is only read by the factory, when no view model is retained
        ViewModelProvider(this, RideViewModelFactory(data))[RideViewModel::class.java]
    }

    /**
     * The first read of this property also creates rideViewModel if it does not exist yet.
     */
    private val sheetViewModel: SheetViewModel by lazy {
        rideViewModel.sheetViewModel
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentRideCreationBinding
        get() = fragmentInflater

    /**
     * Start data passed as a fragment argument; it is kept for a recreated fragment.
     */
    internal var startData: StartData? by FragmentArgumentDelegate()

    /**
     * let discards the result of onCloseIntent and yields true, so every back press is reported as
     * handled by this fragment.
     */
    override fun onBackPressed() = sheetViewModel.onCloseIntent().let { true }

    override fun onDestroy() {
        // Dismisses a dialog that is still open so it does not outlive the fragment.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // apply insets
        val insets = EdgeToEdgeController(requireActivity().window)
        // Both fits are registered first; applyInsets then applies the top config to the spacer
        // and the bottom config to the sheet.
        insets.fit(binding.topInsetSpace) { InsetsConfig.Top }
        insets.fit(binding.dynamicBottomSheet) { InsetsConfig.Bottom }
        insets.applyInsets()
        // bind the map to the view lifecycle
        binding.mapView.bindLifecycleHooks(savedInstanceState, viewLifecycleOwner.lifecycle) { map ->
            val components = listOf<MapScreenComponent>(
                MapScreenController(this, rideViewModel.mapViewModel, map),
                MapControlsPresenter(this, rideViewModel.controlsViewModel),
                RideCreationSheetLayer(this, rideViewModel.contentViewModel)
            )

            // Each phase reaches every component before the next phase starts. The fragment's
            // sheet observers are registered before bindViews, where RideCreationSheetLayer
            // starts binding sheet content.
            components.forEach { it.setUpListeners() }
            observeSheetRequests(sheetViewModel)
            components.forEach { it.bindViews() }
            components.forEach { it.observeViewModel() }
        }
    }

    private fun observeSheetRequests(viewModel: SheetViewModel) {
        // The message is consumed only in onDismiss, so it counts as handled once the snackbar
        // goes away, not when it appears.
        observe(viewModel.messageRequests) { consumable ->
            showSnackbar(
                consumable.value,
                binding.snackbarAnchor,
                binding.snackbarAnchor,
                onDismiss = consumable::consume,
                duration = Snackbar.LENGTH_LONG,
                maxLines = 5
            )
        }

        // A dialog that is still open is dismissed before the new one is shown; the request itself
        // is consumed later, in the dismiss listener set in buildDialog.
        observe(viewModel.dialogRequests) { consumable ->
            dialog?.dismiss()
            val newDialog = buildDialog(consumable)
            newDialog.show()
            dialog = newDialog
        }

        // A NavigateBackAction goes back; any other value is cast to Destination. The request is
        // consumed after either navigation call.
        observe(viewModel.navigationRequests) { consumable ->
            if (consumable.value is NavigateBackAction) {
                findNavigator().navigateBack()
            } else {
                findNavigator().navigate(consumable.value as Destination)
            }
            consumable.consume()
        }

        // The emitted value is ignored; every close request returns to home.
        observe(viewModel.closeRequests) {
            findNavigator().navigateHome()
        }

        // The action is tracked whenever present, but navigation happens only with a noteID. The
        // raw reason comes from the event: PassengerCancelEvent gives PassengerCancelRaw,
        // OperatorCancelEvent gives OperatorCancelRaw, and any other or missing action gives null.
        observe(viewModel.cancellationNotes) { note ->
            note.actionToExecute?.let { track(it) }
            note.noteID?.let { noteId ->
                val navigator = findNavigator()
                navigator.navigate(
                    CancellationNoteDestination.create(
                        noteId,
                        note.optionalNoteUrl,
                        when (note.actionToExecute) {
                            PassengerCancelEvent -> PassengerCancelRaw
                            OperatorCancelEvent -> OperatorCancelRaw
                            else -> null
                        }
                    )
                )
            }
        }
    }

    /**
     * Build and return a Dialog based on the given consumable dialog content.
     */
    @Suppress("UNCHECKED_CAST")
    private fun buildDialog(consumable: Consumable<*>): Dialog {
        // The unchecked cast relies on dialog requests carrying DialogContent with ReminderAction
        // buttons.
        val dialog = consumable.value as DialogContent<ReminderAction>
        val builder = AlertDialogBuilder(requireContext())

        // Text content sets a title and a message only when each is non-null; view content
        // supplies its own view instead.
        when (dialog) {
            is DialogContent.TextContent -> {
                dialog.title?.let {
                    builder.setTitle(it.resolve(builder.context))
                }
                dialog.message?.let {
                    builder.setMessage(it.resolve(builder.context))
                }
            }

            is DialogContent.ViewContent -> {
                builder.setView(dialog.view)
            }
        }

        // The analytics event is tracked and the action forwarded only when the button has an
        // action.
        dialog.positiveButton?.let {
            builder.setPositiveButton(it.label.resolve(builder.context)) { _, _ ->
                it.action?.let { action ->
                    track(it.analyticsEvent)
                    handleReminderAction(action)
                }
            }
        }

        dialog.negativeButton?.let {
            builder.setNegativeButton(it.label.resolve(builder.context)) { _, _ ->
                it.action?.let { action ->
                    track(it.analyticsEvent)
                    handleReminderAction(action)
                }
            }
        }

        // dismissAction runs first and the request is consumed after it.
        builder.setOnDismissListener {
            dialog.dismissAction?.let { action ->
                handleReminderAction(action)
            }
            consumable.consume()
        }

        // With setCancelable(false), back presses and outside touches do not close the dialog.
        builder.setCancelable(false)

        return builder.create()
    }

    private fun handleReminderAction(action: ReminderAction) {
        // Reminder actions other than these four are ignored.
        when (action) {
            ReminderAction.ACCEPT_TICKET_REMINDER -> sheetViewModel.onAcceptTicketReminder()
            ReminderAction.REJECT_TICKET_REMINDER -> sheetViewModel.onRejectTicketReminder()
            ReminderAction.CONFIRM_PAYMENT_METHOD_REMINDER -> sheetViewModel.onConfirmPaymentReminder()
            ReminderAction.REJECT_PAYMENT_METHOD_REMINDER -> sheetViewModel.onRejectPaymentReminder()
            else -> {}
        }
    }
}
