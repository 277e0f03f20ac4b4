package passenger

import navigation.ScreenRouter
import navigation.ScreenTracker

/** Gives the phone-number screen's component its router and captcha tracker. */
interface PassengerOptionEntity {
    val screenRouter: ScreenRouter
    val screenTracker: ScreenTracker
}
