/*
 * Declares raw events as top-level objects, passed to track directly, and three holder objects
 * whose nested Clicked or Viewed object is the event, as in BackEvent.Clicked. No prefix is added,
 * so every name here reaches analytics exactly as written.
 */
package app.analytics

// The payment screens' analytics events, each sent under its name.
object BackEvents : RawAnalyticsEvent("back_events")
object BackNavigationEvent : RawAnalyticsEvent("back_navigation_event")
/**
 * These two back presses carry their own numbered names, so they are told apart from
 * BackPressedEvent's "back_pressed" and from each other.
 */
object PersonalDiscountsBackPressedEvent : RawAnalyticsEvent("back_pressed_event2")
object PaymentBackPressedEvent : RawAnalyticsEvent("back_pressed_event3")
object CancelConfirmEvent : RawAnalyticsEvent("cancel_confirm_event")
object CancelOptionEvent : RawAnalyticsEvent("cancel_option_event")
object CloseOptionEvent : RawAnalyticsEvent("close_option_event")
object ConfirmCallableEvent : RawAnalyticsEvent("confirm_callable_event")
object ConfirmEvents : RawAnalyticsEvent("confirm_events")
object CreditPromoShownEvent : RawAnalyticsEvent("credit_promo_shown_event")
object CreditsCancelled : RawAnalyticsEvent("credits_cancelled")
object CreditsClosed : RawAnalyticsEvent("credits_closed")
object CreditsOpenedEvent : RawAnalyticsEvent("credits_opened_event")
object CreditsOptionSelected : RawAnalyticsEvent("credits_option_selected")
object CreditsScreenViewed : RawAnalyticsEvent("credits_screen_viewed")
object DialogDismissedEvent : RawAnalyticsEvent("dialog_dismissed_event")
object DiscountConfirmedEvent : RawAnalyticsEvent("discount_confirmed_event")
object DismissPromoDialogEvent : RawAnalyticsEvent("dismiss_promo_dialog_event")
object FabClickEvent : RawAnalyticsEvent("fab_click_event")
object OptionsShownEvent : RawAnalyticsEvent("options_shown_event")
object PaymentMethodsOpenedEvent : RawAnalyticsEvent("payment_methods_opened_event")
object PaymentScreenViewedEvent : RawAnalyticsEvent("payment_screen_viewed_event")
object PersonalDiscountsOpenedEvent : RawAnalyticsEvent("personal_discounts_opened_event")
object PreferenceEvents : RawAnalyticsEvent("preference_events")
object PurchaseOptionSelectedEvent : RawAnalyticsEvent("purchase_option_selected_event")
/**
 * Not the same event as ScreenEvent.Viewed below; the two names differ.
 */
object ScreenViewedEvent : RawAnalyticsEvent("screen_viewed_event")
object SecondOptionSelectedEvent : RawAnalyticsEvent("second_option_selected_event")
object SepaActionEvent : RawAnalyticsEvent("sepa_action_event")
object SepaListViewedEvent : RawAnalyticsEvent("sepa_list_viewed_event")
object ServiceCreditOpenedEvent : RawAnalyticsEvent("service_credit_opened_event")
object SolmeLorClickedEvent : RawAnalyticsEvent("solme_lor_clicked_event")
object SubmitPromoCodeEvent : RawAnalyticsEvent("submit_promo_code_event")

/**
 * The holders' names carry the promo_ part in the string itself, since a raw event adds nothing.
 */
object BackEvent {
    object Clicked : RawAnalyticsEvent("promo_back_clicked")
}

object OpenSystemSettingsEvent {
    /**
     * Sent as "promo_redeem_clicked"; the holder's name is what callers write, the string is what
     * is reported.
     */
    object Clicked : RawAnalyticsEvent("promo_redeem_clicked")
}

object ScreenEvent {
    object Viewed : RawAnalyticsEvent("promo_screen_viewed")
}
