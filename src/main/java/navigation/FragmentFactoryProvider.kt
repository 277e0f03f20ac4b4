package navigation

import destination.DestinationFactory

/** The activity that makes the screens for destinations. */
interface FragmentFactoryProvider {
    val factory: DestinationFactory
}
