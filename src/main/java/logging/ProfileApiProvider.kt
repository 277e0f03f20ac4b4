package logging

import userprofile.UserProfileRepository

/** Gives the phone-number screen's component the profile source. */
interface ProfileApiProvider {
    val profileApi: UserProfileRepository
}
