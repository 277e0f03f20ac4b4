package app.model

/** Which vouchers to look at, by their state. */
enum class TicketingVoucherRef { ACTIVE, EXPIRED, CANCELLED }
