package ridestatus

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

private val TIME = DateTimeFormatter.ofPattern("HH:mm")
private val DATE = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)

/** The time of day of a ride's stop, "HH:mm" in the device's zone; empty without a time. */
fun Instant?.clockTime(): String = this?.atZone(ZoneId.systemDefault())?.format(TIME).orEmpty()

/** The day of a ride's stop in the device's language; empty without a time. */
fun Instant?.dateText(): String = this?.atZone(ZoneId.systemDefault())?.format(DATE).orEmpty()
