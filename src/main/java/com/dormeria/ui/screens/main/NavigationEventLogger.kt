/*
 * Passes each drawer analytics event it receives to the tracker unchanged.
 */
package com.dormeria.ui.screens.main

import app.analytics.AnalyticsEvent
import analytics.track

internal object NavigationEventLogger : (AnalyticsEvent) -> Unit {
    override fun invoke(event: AnalyticsEvent) {
        track(event)
    }
}
