/*
 * Checks the user profile through GetUserProfileAction and reports only whether it is enabled.
 */
package app.payment

import app.profile.GetUserProfileAction
import result.Result

class UserProfileCheck(
    private val profileAction: GetUserProfileAction
) : SuspendAction {

    /**
     * The first pass maps success to isEnabled() while keeping the typed error, and the second
     * widens that error to Unit. For example, an enabled profile yields Success(true).
     */
    override suspend fun perform(): Result<Boolean, Unit> {
        val result = profileAction.perform()
        // Keep only the profile flag on success
        val mapped: Result<Boolean, GetUserProfileAction.Error> = when (result) {
            is Result.Failure -> result
            is Result.Success -> Result.Success(result.data.isEnabled())
        }
        // The error details are dropped
        return when (mapped) {
            is Result.Failure -> Result.Failure(Unit)
            is Result.Success -> mapped
        }
    }
}
