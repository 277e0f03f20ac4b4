/*
 * Describes a dialog as plain data: either a text dialog or a custom View, plus optional buttons
 * and a dismiss action. The type parameter A lets each screen use its own action type.
 * ReminderAction lists four reminder choices as one such set of actions.
 */
package com.dormeria.feature.ride.creation

import android.view.View
import app.analytics.AnalyticsEvent
import app.text.UiText

/** A dialog the ride creation screen shows; its buttons and dismissal report actions of type [A]. */
sealed class DialogContent<A> {
    /**
     * Each subclass overrides these three properties in its constructor with null defaults. A
     * dialog built with only a title and message therefore carries no buttons and no dismiss
     * action.
     */
    abstract val positiveButton: Button<A>?
    abstract val negativeButton: Button<A>?
    abstract val dismissAction: A?

    data class TextContent<A>(
        val title: UiText?,
        val message: UiText?,
        override val positiveButton: Button<A>? = null,
        override val negativeButton: Button<A>? = null,
        override val dismissAction: A? = null,
    ) : DialogContent<A>()

    /**
     * View does not override equals, so two ViewContent instances are equal only when they hold
     * the very same View instance.
     */
    data class ViewContent<A>(
        val view: View,
        override val positiveButton: Button<A>? = null,
        override val negativeButton: Button<A>? = null,
        override val dismissAction: A? = null,
    ) : DialogContent<A>()

    /**
     * A button must always have a label and an analytics event, but its action may be null.
     */
    data class Button<A>(val label: UiText, val action: A?, val analyticsEvent: AnalyticsEvent)
}

enum class ReminderAction {
    ACCEPT_TICKET_REMINDER,
    REJECT_TICKET_REMINDER,
    CONFIRM_PAYMENT_METHOD_REMINDER,
    REJECT_PAYMENT_METHOD_REMINDER,
}
