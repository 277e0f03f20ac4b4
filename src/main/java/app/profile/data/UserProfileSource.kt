package app.profile.data

import result.Outcome

interface UserProfileSource {
    /**
     * Failure carries Unit, so callers learn only that loading failed, not why.
     */
    suspend fun fetchProfile(): Outcome<Profile, Unit>
}
