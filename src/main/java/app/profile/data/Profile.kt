package app.profile.data

import com.dormeria.lib.api.models.ApiUserResponse

/** The signed-in user as the account screens show it; [email] is null when none is set. */
data class Profile(
    val id: String,
    val firstName: String,
    val lastName: String,
    val email: String?,
    val phoneNumber: String,
    val emailRequired: Boolean,
)

fun ApiUserResponse.toDomain() = Profile(id, firstName, lastName, email.ifBlank { null }, phoneNumber, emailRequired)
