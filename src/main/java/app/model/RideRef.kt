package app.model

/** Which of the user's rides a list shows. */
enum class RideRef { ACTIVE, PAST, FAILED_PAYMENTS }
