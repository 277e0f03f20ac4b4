package app.core

import app.auth.UserAuthRepository

/** The app's running environment: who is signed in. Set by the startup steps. */
interface AppEnvironment {
    val userAuthRepository: UserAuthRepository

    companion object {
        lateinit var instance: AppEnvironment
    }
}
