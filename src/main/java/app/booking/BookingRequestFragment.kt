/*
 * The fragment has no view: onStart builds an AlertDialog from the BookingRequestEvent argument
 * and onStop dismisses it, so each restart shows a fresh dialog. Accepting sets the fragment
 * result under ACCEPTED with an empty bundle before navigating back; cancel, the negative button
 * and back only navigate back.
 */
package app.booking

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import app.R
import app.dialog.AlertDialogBuilder
import app.strings.CommonStrings
import app.ui.helpers.FragmentArgumentDelegate
import destination.BookingRequestEvent
import ui.navigation.fragment.findNavigator

/**
 * The step before booking: the product's terms and its e-ticket consent in a dialog. Accepting
 * hands [ACCEPTED] back to the booking, which goes on; any other way out leaves it unbooked.
 */
class BookingRequestFragment : Fragment() {
    private var request: BookingRequestEvent by FragmentArgumentDelegate()
    private var dialog: AlertDialog? = null

    override fun onStart() {
        super.onStart()
        // The terms paragraph appears only when rideTypeTosShown; listOfNotNull then drops what is
        // missing, so with no terms and no consent the message is empty, and with both they are
        // split by a blank line.
        val terms = getString(R.string.booking_request_terms, request.rideTypeText).takeIf { request.rideTypeTosShown }
        dialog = AlertDialogBuilder(requireContext())
            .setTitle(request.rideTypeText)
            .setMessage(listOfNotNull(terms, request.roamingConsentMessage).joinToString("\n\n"))
            .setPositiveButton(R.string.booking_request_accept) { _, _ ->
                setFragmentResult(ACCEPTED, bundleOf())
                findNavigator().navigateBack()
            }
            .setNegativeButton(CommonStrings.cancel) { _, _ -> findNavigator().navigateBack() }
            .setOnCancelListener { findNavigator().navigateBack() }
            .show()
    }

    override fun onStop() {
        dialog?.dismiss()
        dialog = null
        super.onStop()
    }

    companion object {
        const val ACCEPTED = "booking-request-accepted"

        fun create(request: BookingRequestEvent): Fragment = BookingRequestFragment().apply { this.request = request }
    }
}
