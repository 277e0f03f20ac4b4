package core

import android.app.Application

/** One step of the app's start. */
fun interface StartupStep {
    fun run(application: Application)
}

/** Runs the startup steps in order, then [startFinished]. */
class AppInitializer {
    fun start(application: Application, startupSteps: List<StartupStep>, startFinished: () -> Unit) {
        startupSteps.forEach { it.run(application) }
        startFinished()
    }
}
