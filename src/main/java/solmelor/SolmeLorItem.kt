/*
 * Pairs display text with an action and an optional analytics event.
 */
package solmelor

import app.analytics.AnalyticsEvent
import app.text.UiText

data class SolmeLorItem(
    val text: UiText,
    val callback: () -> Unit,
    val analyticsEvent: AnalyticsEvent? = null,
)
