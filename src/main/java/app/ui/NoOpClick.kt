/*
 * A do-nothing callback object; TicketListItem's default for onSecondaryClick.
 */
package app.ui

object NoOpClick : () -> Unit {
    override fun invoke() {
    }
}
