/*
 * Hands startup to an AppInitializer with the step list; super.onCreate runs only when the
 * initializer invokes startFinished.
 */
package com.dormeria.app

import startup.StartupSteps
import android.app.Application
import core.AppInitializer

class IokiApplication : Application() {

    private val startupHelper: AppInitializer = AppInitializer()

    override fun onCreate() {
        startupHelper.start(
            application = this,
            startupSteps = StartupSteps.steps,
            startFinished = { super.onCreate() },
        )
    }
}
