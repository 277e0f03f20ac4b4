package app.navigation

import androidx.fragment.app.Fragment
import destination.Destination

/** The fragment that holds the workflow's screens and changes them. */
interface WorkflowContainer {
    fun navigateTo(destination: Destination)
    fun navigateAndReplace(destination: Destination)
    fun pushFragment(fragment: Fragment)
    fun replaceFragment(fragment: Fragment)
    fun popChildFragment()
}
