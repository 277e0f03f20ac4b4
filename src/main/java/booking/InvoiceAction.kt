package booking

import app.text.UiText

/** What a ride's invoice row opens: one document directly, or a choice of several. */
sealed class InvoiceAction {
    data class ActionItems(val title: UiText, val options: List<Item>) : InvoiceAction() {
        data class Item(val label: String, val value: String)
    }

    data class InvoiceLink(val value: String) : InvoiceAction()
}
