package ticketing

/** The tickets on offer for a ride: options of one product, another ticket, or none. */
sealed class TicketData {
    data class Single(val productId: String, val options: List<Option>) : TicketData() {
        data class Option(val id: String, val label: String)
    }

    data class Other(val reference: String) : TicketData()

    data object None : TicketData()
}
