/*
 * A dialog that asks for a passenger's type and name and hands the chosen passenger back as a
 * fragment result. create() stores the target and ride type, and onCreate sets the title from the
 * target. The Compose content reads state and reports each user action to onEvent, which replaces
 * state with copies so the content recomposes. Option values are kept in a separate map that only
 * the confirmed passenger carries. Confirm and Back both dismiss, but only Confirm sets a result.
 */
package passenger.selection.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.passengerselection.PassengerSelection
import app.strings.CommonStrings
import app.sylavo.RideType
import app.text.UiText
import app.theme.AppTheme
import app.ui.helpers.FragmentArgumentDelegate
import icons.IconResources
import model.Products
import onboarding.SelectedPassenger as Passenger
import passenger.selection.PassengerSelectionTarget

/** Asks for one passenger's type and name; the result is "passenger-selection-passenger" under "passenger-selection-bundle". */
class PassengerSelectionDialog : DialogFragment() {
    private var target: PassengerSelectionTarget by FragmentArgumentDelegate()
    private var type: RideType by FragmentArgumentDelegate()
    private val options = mutableMapOf<String, String>()
    /**
     * This is initialized when the fragment object is made, so initialState runs then, before
     * onCreate.
     */
    private var state by mutableStateOf(initialState())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, 0)
        // This reads target, so create() must have set it. Add gives add_passenger, and Edit gives
        // edit_passenger.
        state = state.copy(addPassengerTitle = UiText.of(if (target is PassengerSelectionTarget.Add) R.string.add_passenger else R.string.edit_passenger))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply { setContent { AppTheme { PassengerSelectionDialogContent(state, ::onEvent) } } }

    private fun onEvent(event: PassengerSelectionEvent) {
        val name = state.onboardingContent as? OnboardingContent.NameInput
        when (event) {
            PassengerSelectionEvent.BackClicked -> dismiss()
            PassengerSelectionEvent.ConfirmClicked -> {
                // The type id comes from the selected index. Names are trimmed, so "  Ann "
                // becomes "Ann", and they are empty when no NameInput is shown.
                val passenger = Passenger(state.sylaVo[state.selectedIndex].id, name?.firstName.orEmpty().trim(), name?.lastName.orEmpty().trim(), options.toMap())
                setFragmentResult("passenger-selection-bundle", bundleOf("passenger-selection-passenger" to passenger))
                dismiss()
            }
            is PassengerSelectionEvent.SelectedIndexChanged -> state = state.copy(selectedIndex = event.index)
            is PassengerSelectionEvent.FirstNameChanged -> state = state.copy(onboardingContent = OnboardingContent.NameInput(event.name, name?.lastName.orEmpty()))
            is PassengerSelectionEvent.LastNameChanged -> state = state.copy(onboardingContent = OnboardingContent.NameInput(name?.firstName.orEmpty(), event.name))
            is PassengerSelectionEvent.OptionValueChanged -> options[event.option.type.key] = event.value.toString()
        }
    }

    /** The product's passenger types, adults when it names none. */
    private fun initialState(): PassengerSelectionState {
        // Products.current must hold a value here. A product that names no passenger types yields
        // just "adult", which the label turns into "Adult".
        val types = Products.current.value!!.map { it.passengerTypes }.orElse(emptyList()).ifEmpty { listOf("adult") }
        return PassengerSelectionState(
            addPassengerTitle = UiText.of(R.string.add_passenger),
            cancelLabel = UiText.of(CommonStrings.cancel),
            confirmLabel = UiText.of(CommonStrings.confirm),
            sylaVo = types.map { PassengerSelection.PassengerType(it, UiText.of(it.replaceFirstChar(Char::uppercase)), UiText.EMPTY, IconResources.passengers) },
            optionItems = emptyList(),
            onboardingContent = OnboardingContent.NameInput("", ""),
            customer = null,
            selectedIndex = 0,
            showArrows = types.size > 1,
        )
    }

    companion object {
        fun create(target: PassengerSelectionTarget, type: RideType): DialogFragment = PassengerSelectionDialog().apply {
            this.target = target
            this.type = type
        }
    }
}
