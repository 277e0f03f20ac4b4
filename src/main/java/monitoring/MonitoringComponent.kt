package monitoring

import app.logging.Logger

/** Records the app's start: the first time the activity comes up in this process. */
class StartTracker {
    private var recorded = false

    fun record() {
        if (recorded) return
        recorded = true
        Logger.info(this, "app started")
    }
}

interface MonitoringComponent {
    fun startTracker(): StartTracker

    companion object {
        lateinit var instance: MonitoringComponent
    }
}
