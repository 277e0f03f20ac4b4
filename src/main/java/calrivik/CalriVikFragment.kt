/*
 * Hosts the ticket-option screen: a Compose scaffold renders the view model's state, and every
 * click comes back as a CalriVikAction. Each action either goes straight to the view model or
 * first opens a date picker, time picker or list dialog whose confirmed value is then passed to
 * the view model. The view model's events end the flow: each one posts a fragment result carrying
 * the ticket id, if there is one, and then navigates back. Back presses and the top bar's back
 * button both go through the view model, not straight to navigation.
 */
package calrivik

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.dialog.showListDialog
import app.dropdown.BackTopAppBar
import app.scaffold.createScaffoldScreenView
import app.ui.helpers.BackHandler
import app.ui.helpers.getDefaultSelectionMillis
import app.ui.helpers.showDatePicker
import app.ui.helpers.showDatePickerDialog
import app.ui.helpers.showDatePickerWithSelection
import app.ui.helpers.FragmentArgumentDelegate
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import app.strings.CommonStrings
import calrivik.TicketOption.DateOption.TicketOptionConstraint as DatePickerType
import app.lifecycle.observe
import ui.navigation.fragment.findNavigator
import app.text.UiText

/**
 * Fragment for purchasing ticket options.
 * Accepts rideId as argument.
 */
internal class CalriVikFragment : Fragment(), BackHandler {

    /**
     * newFragment sets this before the fragment is shown, and the view model factory reads it.
     */
    internal var rideIdArg: String? by FragmentArgumentDelegate()

    /**
     * The factory, and with it rideIdArg, is used only when the view model is first created; later
     * lookups reuse the stored view model.
     */
    private val viewModel: CalriVikViewModel by viewModels {
        CalriVikViewModelFactory(rideId = rideIdArg)
    }

    /**
     * Returning true consumes the back press, so leaving the screen depends on what the view model
     * does next.
     */
    override fun onBackPressed(): Boolean {
        viewModel.onBackClicked()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The click lambda is wrapped in remember, so recompositions reuse the same instance and
        // every action goes through handleClickEvent.
        return createScaffoldScreenView(
            state = { viewModel.state.collectAsStateWithLifecycle() },
            content = { state, snackbarHostState ->
                CalriVikContent(
                    state = state.value,
                    snackbarHostState = snackbarHostState,
                    onClick = remember { { event: CalriVikAction -> event.handleClickEvent() } },
                    errors = viewModel.messages
                )
            },
            topBar = { state ->
                BackTopAppBar(
                    text = stringResource(StringIds.calriVikTitle),
                    isLoading = CalriVikState.CalriVikErrorState.fromState(state.value),
                    onClick = { CalriVikAction.BackClicked.handleClickEvent() }
                )
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null ticket id posts Bundle.EMPTY; otherwise the id is put under
        // "ticket-shop-ticketid". The result is set before navigating back so that it is already
        // posted when this screen closes.
        observe(viewModel.events) { ticketId ->
            setFragmentResult(
                requestKey = "ticket-shop-result-bundle",
                result = if (ticketId == null) Bundle.EMPTY else bundleOf("ticket-shop-ticketid" to ticketId)
            )

            // Close the fragment
            findNavigator().navigateBack()
        }
    }

    /**
     * Picker actions call the view model only from their confirm callbacks, so a dismissed picker
     * changes nothing.
     */
    private fun CalriVikAction.handleClickEvent() {
        when (this) {
            CalriVikAction.BackClicked -> viewModel.onBackClicked()
            is CalriVikAction.ItemSelectedAction -> {
                viewModel.onItemSelected(optionId)
            }

            is CalriVikAction.OptionExpandedAction -> {
                viewModel.onOptionExpanded(optionId, fragment = this@CalriVikFragment)
            }

            is CalriVikAction.OptionConstraintChangedAction -> when (type) {
                // The birthday picker starts on the action's date, converted to epoch millis, or
                // on the default selection when that date is null.
                DatePickerType.BIRTHDAY -> {
                    parentFragmentManager.showDatePicker(
                        title,
                        date?.toEpochMilli() ?: getDefaultSelectionMillis()
                    ) {
                        viewModel.onConstraintChanged(
                            optionId,
                            it,
                            constraintId
                        )
                    }
                }

                // The future-date picker gets only the title, with no starting date from the
                // action.
                DatePickerType.FUTURE -> {
                    parentFragmentManager.showDatePickerWithSelection(title) {
                        viewModel.onConstraintChanged(
                            optionId,
                            it,
                            constraintId
                        )
                    }
                }

                // Any constraint type not handled below is ignored, and no picker opens.
                DatePickerType.NONE -> {
                    parentFragmentManager.showDatePickerDialog(title = title) {
                        viewModel.onConstraintChanged(
                            optionId,
                            it,
                            constraintId
                        )
                    }
                }

                else -> {
                    // no-op
                }
            }

            is CalriVikAction.OptionPurchaseAction -> {
                // Follows the device's 12/24-hour setting; for example, with 24-hour off the clock
                // shows AM/PM.
                val clockFormat =
                    DateFormat.is24HourFormat(requireContext()).let { if (it) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H }

                // initialTime is read as an (hour, minute) pair; when it is null the picker starts
                // at 0:00, which a 12-hour clock shows as 12:00 AM.
                val picker = MaterialTimePicker.Builder()
                    .setTimeFormat(clockFormat)
                    .setHour(initialTime?.first ?: 0)
                    .setMinute(initialTime?.second ?: 0)
                    .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                    .build()

                // Hour and minute are read from the picker when the positive button is clicked, so
                // the view model gets the final selection, not the starting one.
                picker.addOnPositiveButtonClickListener {
                    viewModel.onTimeChanged(
                        optionId,
                        picker.hour,
                        picker.minute,
                        constraintId
                    )
                }
                // The picker is shown in this fragment's child manager without a tag.
                picker.show(childFragmentManager, null)
            }

            is CalriVikAction.OptionDetailsAction -> {
                when {
                    // An empty item list closes the screen rather than opening an empty dialog.
                    items.isEmpty() -> findNavigator().navigateBack()
                    else -> showListDialog(UiText.fromResource(CommonStrings.optionDetailsTitle), items)
                }
            }

            is CalriVikAction.OptionValueChangedAction -> viewModel.onValueChanged(
                optionId = optionId,
                value = value,
                selectedId = valueId
            )
        }
    }
}
