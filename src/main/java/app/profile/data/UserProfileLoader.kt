/*
 * Loads the user profile by awaiting the first value of the repository's stream and converting it
 * to the domain type. Any failure is reduced to a detail-free `Unit` error.
 */
package app.profile.data

import kotlinx.coroutines.rx2.awaitFirst
import result.Result
import userprofile.UserProfileRepository

class UserProfileLoader(private val userProfileRepository: UserProfileRepository) : UserProfileSource {
    override suspend fun fetchProfile(): Result<Profile, Unit> {
        val result = Result.runCatchingSuspend {
            // `awaitFirst` suspends until the stream emits once and then stops listening, so later
            // profile updates are not seen by this call.
            userProfileRepository.profileStream().awaitFirst().get().toDomain()
        }
        // The caught exception is dropped; callers only learn that loading failed
        return when (result) {
            is Result.Failure -> Result.Failure(Unit)
            is Result.Success -> result
        }
    }
}
