/*
 * Extensions that find the destination factory through the hosting activity and store a
 * Destination as a serializable entry in the fragment's arguments.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import destination.Destination
import destination.DestinationFactory
import navigation.FragmentFactoryProvider

/**
 * Throws if the fragment is not attached or its activity does not implement
 * FragmentFactoryProvider.
 */
internal val Fragment.factory: DestinationFactory
    get() = (requireActivity() as FragmentFactoryProvider).factory

internal fun Fragment.attachDestination(destination: Destination) = setDestinationArgument(destination)

private fun Fragment.getOrCreateArguments() = arguments ?: Bundle().also { arguments = it }

private fun Fragment.setDestinationArgument(destination: Destination) {
    getOrCreateArguments().putSerializable("x-navigation-destination", destination)
}
