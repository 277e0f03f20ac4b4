package logging

import userprofile.UserProfileRepository

/** Gives the phone-number screen's component the profile source. */
interface Logger {
    val profileApi: UserProfileRepository
}
