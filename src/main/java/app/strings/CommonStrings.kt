/*
 * Maps shared string resources to Kotlin constants, so screens pick a string by name here instead
 * of reaching into R.string directly. Each entry is a const alias of one generated R.string id,
 * and @StringRes lets lint check that it goes where a string resource id is expected. Several
 * constants share one resource under different spellings, while some look-alike names point at
 * different resources, so the resource name on the right, not the constant's name, decides which
 * text appears.
 */
package app.strings

import androidx.annotation.StringRes
import app.R

/** The string resources that many screens share. */
object CommonStrings {
    /**
     * CANCEL and cancel hold the same id, common_cancel; pointing one of them at another resource
     * leaves the other unchanged.
     */
    @StringRes const val CANCEL = R.string.common_cancel
    @StringRes const val CASH = R.string.common_cash
    @StringRes const val CONFIRM_CHOICE = R.string.common_confirm_choice
    @StringRes const val CONTACT_MESSAGE = R.string.common_contact_message
    @StringRes const val CONTACT_SUPPORT = R.string.common_contact_support
    @StringRes const val CREDITS_TITLE = R.string.common_credits_title
    /**
     * DISMISS and dismiss both name common_dismiss, while dismissLabel is a separate resource.
     */
    @StringRes const val DISMISS = R.string.common_dismiss
    /**
     * ERROR_GENERIC and errorGeneric both name common_error_generic; genericError is a different
     * resource, common_generic_error, so the two spellings can show different texts.
     */
    @StringRes const val ERROR_GENERIC = R.string.common_error_generic
    @StringRes const val ERROR_NETWORK = R.string.common_error_network
    /**
     * NO_EMAIL_CLIENT and noEmailClient share common_no_email_client; noEmailClientAction and
     * noEmailClientMessage are resources of their own.
     */
    @StringRes const val NO_EMAIL_CLIENT = R.string.common_no_email_client
    /**
     * OK and ok share common_ok.
     */
    @StringRes const val OK = R.string.common_ok
    @StringRes const val PAYPAL = R.string.common_paypal
    /**
     * Retry and retry share common_retry; retryLabel is its own resource.
     */
    @StringRes const val Retry = R.string.common_retry
    @StringRes const val VOUCHER = R.string.common_voucher
    @StringRes const val actionLabel = R.string.common_action_label
    @StringRes const val activeTicketsTitle = R.string.common_active_tickets_title
    @StringRes const val addressLabel = R.string.common_address_label
    @StringRes const val availablePaymentMethods = R.string.common_available_payment_methods
    @StringRes const val back = R.string.common_back
    @StringRes const val buttonRoleDescription = R.string.common_button_role_description
    @StringRes const val cancel = R.string.common_cancel
    @StringRes const val cancelTicketMessage = R.string.common_cancel_ticket_message
    @StringRes const val cancelTicketTitle = R.string.common_cancel_ticket_title
    /**
     * close and closeLabel are two resources, as are continueAction and continueLabel further
     * down.
     */
    @StringRes const val close = R.string.common_close
    @StringRes const val closeLabel = R.string.common_close_label
    @StringRes const val confirm = R.string.common_confirm
    @StringRes const val contactTitle = R.string.common_contact_title
    @StringRes const val continueAction = R.string.common_continue_action
    @StringRes const val continueLabel = R.string.common_continue_label
    @StringRes const val delete = R.string.common_delete
    @StringRes const val details = R.string.common_details
    @StringRes const val dialogMessage = R.string.common_dialog_message
    @StringRes const val dismiss = R.string.common_dismiss
    @StringRes const val dismissLabel = R.string.common_dismiss_label
    @StringRes const val done = R.string.common_done
    @StringRes const val emailLabel = R.string.common_email_label
    @StringRes const val errorAction = R.string.common_error_action
    @StringRes const val errorGeneric = R.string.common_error_generic
    /**
     * Not the same resource as errorGeneric; the ticket download and sync listeners show this one
     * when a failure carries no server message.
     */
    @StringRes const val genericError = R.string.common_generic_error
    @StringRes const val help = R.string.common_help
    @StringRes const val invoice = R.string.common_invoice
    /**
     * link and linkLabel, like snackbarAction and snackbarActionLabel, are separate resources.
     */
    @StringRes const val link = R.string.common_link
    @StringRes const val linkLabel = R.string.common_link_label
    @StringRes const val loadingOptions = R.string.common_loading_options
    @StringRes const val messageCenterTitle = R.string.common_message_center_title
    @StringRes const val moreFiltersDescription = R.string.common_more_filters_description
    @StringRes const val negativeButton = R.string.common_negative_button
    @StringRes const val noActiveTickets = R.string.common_no_active_tickets
    @StringRes const val noActivityFound = R.string.common_no_activity_found
    @StringRes const val noEmailClient = R.string.common_no_email_client
    @StringRes const val noEmailClientAction = R.string.common_no_email_client_action
    @StringRes const val noEmailClientMessage = R.string.common_no_email_client_message
    @StringRes const val ok = R.string.common_ok
    @StringRes const val openPublicTransportApp = R.string.common_open_public_transport_app
    @StringRes const val optionDetailsTitle = R.string.common_option_details_title
    @StringRes const val optionsDialogTitle = R.string.common_options_dialog_title
    @StringRes const val passenger_bottom_sheet_accessibility_title = R.string.common_passenger_bottom_sheet_accessibility_title
    @StringRes const val pastTicketsTitle = R.string.common_past_tickets_title
    @StringRes const val paymentMethodDialogTitle = R.string.common_payment_method_dialog_title
    @StringRes const val paymentTitle = R.string.common_payment_title
    @StringRes const val phoneLabel = R.string.common_phone_label
    @StringRes const val positiveButton = R.string.common_positive_button
    @StringRes const val priceWithSymbol = R.string.common_price_with_symbol
    @StringRes const val purchaseNotCompleted = R.string.common_purchase_not_completed
    @StringRes const val retry = R.string.common_retry
    @StringRes const val retryLabel = R.string.common_retry_label
    @StringRes const val roleDescription = R.string.common_role_description
    @StringRes const val roleLink = R.string.common_role_link
    @StringRes const val save = R.string.common_save
    @StringRes const val selectTitle = R.string.common_select_title
    @StringRes const val smsLabel = R.string.common_sms_label
    @StringRes const val snackbarAction = R.string.common_snackbar_action
    @StringRes const val snackbarActionLabel = R.string.common_snackbar_action_label
    @StringRes const val theAction = R.string.common_the_action
    @StringRes const val ticket = R.string.common_ticket
    @StringRes const val ticketHeader = R.string.common_ticket_header
    @StringRes const val ticketTitle = R.string.common_ticket_title
    @StringRes const val websiteLabel = R.string.common_website_label
}
