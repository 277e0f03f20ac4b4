package onboarding

import java.io.Serializable

/** A passenger chosen in the passenger dialog: type, name and option values. */
data class SelectedPassenger(
    val typeId: String,
    val firstName: String,
    val lastName: String,
    val options: Map<String, String> = emptyMap(),
) : Serializable
