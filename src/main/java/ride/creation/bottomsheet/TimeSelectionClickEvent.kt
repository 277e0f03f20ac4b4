package ride.creation.bottomsheet

/** A tap in the prebooking time sheet. */
sealed interface TimeSelectionClickEvent {
    data object TimeClicked : TimeSelectionClickEvent
    data object DateClicked : TimeSelectionClickEvent
    data object DatesClicked : TimeSelectionClickEvent
    data class OptionSelected(val option: Boolean) : TimeSelectionClickEvent
}
