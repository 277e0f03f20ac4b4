package passenger

import navigation.PhoneNumberUpdater
import navigation.PhoneNumberCaptchaAction

/** Gives the phone-number screen's component its router and captcha tracker. */
interface PassengerOptionEntity {
    val screenRouter: PhoneNumberUpdater
    val screenTracker: PhoneNumberCaptchaAction
}
