package payment.promos.servicecredits

/** What the user does in the service-credit code dialog. */
sealed class PassengerOptionEntity {
    data object CodeChangedEvent : PassengerOptionEntity()
    data object OpenHelpEvent : PassengerOptionEntity()
    data class CodeSubmitEvent(val code: String) : PassengerOptionEntity()
}
