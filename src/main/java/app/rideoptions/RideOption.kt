package app.rideoptions

/** An option a ride can be booked with, and its current value. */
sealed class RideOption {
    abstract val id: String
    abstract val title: String
    abstract val iconType: String

    data class BooleanOption(override val id: String, override val title: String, val value: Boolean?, override val iconType: String) : RideOption()
    data class IntegerOption(override val id: String, override val title: String, val value: Int?, override val iconType: String) : RideOption()
    data class StringOption(override val id: String, override val title: String, val value: String?, override val iconType: String) : RideOption()
}
