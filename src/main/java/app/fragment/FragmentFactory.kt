package app.fragment

import androidx.fragment.app.Fragment
import app.ticket.model.FragmentTicket
import java.util.ServiceLoader

/** Makes the screen that shows a ticket; registered in META-INF/services and found by createFragment. */
interface FragmentFactory {
    fun createFragment(ticket: FragmentTicket): Fragment
}

fun createFragment(
    ticket: FragmentTicket
): Fragment {
    val loader = ServiceLoader.load(FragmentFactory::class.java)
    // Throws NoSuchElementException if no provider is registered; otherwise the first found wins.
    return loader.first().createFragment(ticket)
}
