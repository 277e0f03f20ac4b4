package passenger.selection

import java.io.Serializable

/** What the passenger dialog is opened for: a new passenger, or the one at [position]. */
sealed class PassengerSelectionTarget : Serializable {
    data object Add : PassengerSelectionTarget()
    data class Edit(val position: Int) : PassengerSelectionTarget()
}
