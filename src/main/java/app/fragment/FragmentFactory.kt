package app.fragment

import androidx.fragment.app.Fragment
import app.ticket.model.FragmentTicket

/** Makes the screen that shows a ticket; registered in META-INF/services and found by createFragment. */
interface FragmentFactory {
    fun createFragment(ticket: FragmentTicket): Fragment
}
