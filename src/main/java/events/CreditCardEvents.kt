/*
 * Credit-card screen analytics events, each a singleton built with a fixed event name.
 */
package events

import app.analytics.RawAnalyticsEvent

object AddCardEvent {
    object Clicked : RawAnalyticsEvent("add_card_clicked")
}

object BackPressEvent {
    object Pressed : RawAnalyticsEvent("credit_cards_back_pressed")
}

object ScreenViewEvent {
    object Shown : RawAnalyticsEvent("credit_cards_shown")
}
