package app.profile.data

import kotlinx.coroutines.rx2.awaitFirst
import result.Result2
import userprofile.UserProfileRepository

class UserProfileLoader(private val userProfileRepository: UserProfileRepository) : UserProfileSource {
    override suspend fun fetchProfile(): Result2<Profile, Unit> {
        val result = Result2.runCatchingSuspend {
            userProfileRepository.profileStream().awaitFirst().get().toDomain()
        }
        // The caught exception is dropped; callers only learn that loading failed
        return when (result) {
            is Result2.Failure -> Result2.Failure(Unit)
            is Result2.Success -> result
        }
    }
}
