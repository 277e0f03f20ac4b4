package app.profile.data

import reactive.awaitFirst
import result.Outcome
import userprofile.UserProfileRepository

class UserProfileLoader(private val userProfileRepository: UserProfileRepository) : UserProfileSource {
    override suspend fun fetchProfile(): Outcome<Profile, Unit> {
        val result = Outcome.catching {
            userProfileRepository.profileStream().awaitFirst().get().toDomain()
        }
        // The caught exception is dropped; callers only learn that loading failed
        return when (result) {
            is Outcome.Failure -> Outcome.Failure(Unit)
            is Outcome.Success -> result
        }
    }
}
