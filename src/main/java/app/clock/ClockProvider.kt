package app.clock

import app.time.TimeFormatter
import app.time.TimeProvider

/** The app-wide time formatting and time zone. */
interface ClockProvider {
    val timeFormatter: TimeFormatter get() = TimeFormatter()
    val timeProvider: TimeProvider get() = TimeProvider()
}
