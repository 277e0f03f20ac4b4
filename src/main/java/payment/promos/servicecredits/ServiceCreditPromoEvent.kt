package payment.promos.servicecredits

/** What the user does in the service-credit code dialog. */
sealed class ServiceCreditPromoEvent {
    data object CodeChangedEvent : ServiceCreditPromoEvent()
    data object OpenHelpEvent : ServiceCreditPromoEvent()
    data class CodeSubmitEvent(val code: String) : ServiceCreditPromoEvent()
}
