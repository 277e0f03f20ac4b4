/*
 * A do-nothing callback object; TicketListItem's default for onPrimaryClick.
 */
package app.ui

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
