package feature.personal.discounts

import java.time.Instant
import app.text.UiText

/** Holds all data we need to render a single row */
data class PersonalDiscountItem(
    val itemId: String,
    val title: String,
    val subtitle: UiText,
    val costText: UiText,
    val validFromDateText: UiText?,
    val validFromDate: Instant?,
    val selectDateEnabled: Boolean,
)
