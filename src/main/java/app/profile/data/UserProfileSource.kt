/*
 * Suspending contract for fetching the profile, where failures carry no detail.
 */
package app.profile.data

import result.Result

interface UserProfileSource {
    suspend fun fetchProfile(): Result<Profile, Unit>
}
