/*
 * Gets the navigator from the fragment's activity, which must implement NavigatorProvider.
 */
package ui.navigation.fragment

import androidx.fragment.app.Fragment

fun Fragment.findNavigator(): Navigator = (requireActivity() as NavigatorProvider).navigator()
