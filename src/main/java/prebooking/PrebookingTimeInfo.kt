package prebooking

import app.text.UiText

/** The repeat option of the prebooking sheet: on or off, and the dates it repeats on. */
data class PrebookingTimeInfo(val isExpanded: Boolean, val text: UiText)
