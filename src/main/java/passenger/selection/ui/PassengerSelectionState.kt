/*
 * Holds what the passenger dialog shows, the events it sends back, and when Confirm may be
 * pressed. The dialog copies a new state for each event, and isConfirmEnabled reads only
 * onboardingContent.
 */
package passenger.selection.ui

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import app.customer.Customer
import app.passengerselection.PassengerSelection
import app.text.UiText

/**
 * selectedIndex points into sylaVo, and showArrows is true when sylaVo holds more than one type.
 */
data class PassengerSelectionState(
    val addPassengerTitle: UiText,
    val cancelLabel: UiText,
    val confirmLabel: UiText,
    val sylaVo: List<PassengerSelection.PassengerType>,
    val optionItems: List<PassengerSelection.PassengerOption>,
    val onboardingContent: OnboardingContent,
    val customer: Customer?,
    val selectedIndex: Int,
    val showArrows: Boolean,
)

/** What the dialog asks for besides the type: the passenger's name, or nothing. */
sealed class OnboardingContent {
    data class NameInput(val firstName: String, val lastName: String) : OnboardingContent()
    data object None : OnboardingContent()
}

sealed class PassengerSelectionEvent {
    data object BackClicked : PassengerSelectionEvent()
    data object ConfirmClicked : PassengerSelectionEvent()
    data class SelectedIndexChanged(val index: Int) : PassengerSelectionEvent()
    data class FirstNameChanged(val name: String) : PassengerSelectionEvent()
    data class LastNameChanged(val name: String) : PassengerSelectionEvent()
    /**
     * value is Any, and the dialog stores value.toString() under option.type.key.
     */
    data class OptionValueChanged(val option: PassengerSelection.PassengerOption, val value: Any) : PassengerSelectionEvent()
}

/** A name, when asked for, needs both parts. */
fun isConfirmEnabled(state: PassengerSelectionState) = when (val content = state.onboardingContent) {
    is OnboardingContent.NameInput -> content.firstName.isNotBlank() && content.lastName.isNotBlank()
    // No name is asked for here, so Confirm is allowed. For NameInput, a first name "Ann" with
    // last name " " fails, because a blank part counts as missing.
    OnboardingContent.None -> true
}

object ContentTopAppBarIcons {
    /**
     * Both arrow icons have no content description, so accessibility services give them no label.
     */
    val previous: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = null) }
    val next: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) }
}
