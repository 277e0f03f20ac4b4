package app.profile.data

import result.Result2

interface UserProfileSource {
    /**
     * Failure carries Unit, so callers learn only that loading failed, not why.
     */
    suspend fun fetchProfile(): Result2<Profile, Unit>
}
