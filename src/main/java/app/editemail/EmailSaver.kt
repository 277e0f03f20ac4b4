/*
 * Declares a suspending save step, along with a holder that pairs a profile with whether an email
 * is required.
 */
package app.editemail

import app.profile.data.Profile

interface EmailSaver {
    data class EmailData(
        val userProfile: Profile,
        val isEmailRequired: Boolean
    )

    suspend fun save()
}
