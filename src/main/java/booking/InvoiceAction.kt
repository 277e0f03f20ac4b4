package booking

import app.text.UiText

/** What a ride's invoice row opens: one document directly, or a choice of several. */
sealed class RideSeriesAction {
    data class ActionItems(val title: UiText, val options: List<Item>) : RideSeriesAction() {
        data class Item(val label: String, val value: String)
    }

    data class TicketLink(val value: String) : RideSeriesAction()
}
