/*
 * String resource IDs for the primary and secondary action labels and two ticket texts.
 */
package app.resources

import app.R

object StringRes {
    val primaryActionLabel = R.string.primary_action_label
    val secondaryActionLabel = R.string.secondary_action_label
    val no_active_tickets = R.string.no_active_tickets
    val user_ticket_title = R.string.user_ticket_title
}
