/*
 * Lists the actions the prebooking screen can report. Only RideOptionChanged carries data: an
 * option paired with an untyped value.
 */
package ride.creation.bottomsheet

import app.rideoptions.RideOption

sealed interface PrebookingEvent {
    data object Time : PrebookingEvent
    data object Continue : PrebookingEvent
    data object Destination : PrebookingEvent
    data object Origin : PrebookingEvent
    data object Passenger : PrebookingEvent
    data class RideOptionChanged(val option: RideOption, val value: Any) : PrebookingEvent
}
