package footer

/** The buttons of the ride status footer. */
enum class FooterState { Details, DetailsWithTicket, DetailsWithDone, Hidden }
