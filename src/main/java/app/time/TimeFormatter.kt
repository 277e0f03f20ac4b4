package app.time

import java.time.Clock
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

/** Formats instants for display, in the device's language. */
class TimeFormatter(private val locale: Locale = Locale.getDefault()) {
    enum class TimeStyle(val style: FormatStyle) { DATE_SHORT(FormatStyle.SHORT) }

    fun format(instant: Instant, zoneId: ZoneId, timeStyle: TimeStyle): CharSequence =
        DateTimeFormatter.ofLocalizedDate(timeStyle.style).withLocale(locale).format(instant.atZone(zoneId))
}

/** The time zone the user lives in. */
class TimeProvider(private val clock: Clock = Clock.systemDefaultZone()) {
    val zoneId: ZoneId get() = clock.zone
}
