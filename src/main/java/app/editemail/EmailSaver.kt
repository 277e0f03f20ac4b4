package app.editemail

import app.profile.UserProfile

interface EmailSaver {
    /**
     * Pairs a profile with whether an email must be present.
     */
    data class EmailData(
        val userProfile: UserProfile,
        val isEmailRequired: Boolean
    )

    suspend fun save()
}
