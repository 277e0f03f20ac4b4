/*
 * Builds a PhoneNumberViewModel by passing the environment label and the three actions straight to
 * its constructor, with null as the fifth argument.
 */
package login.phonenumber

import app.captcha.actions.SendCaptchaSolutionAction
import app.whitelabel.WhiteLabelFeature
import java.util.Optional
import login.actions.GetUrlsAction
import login.actions.SendPhoneNumberAction

internal class PhoneNumberViewModelBuilder {

    /**
     * Returns a new view model on each call, and the builder keeps no state between calls.
     */
    fun createViewModel(
        environmentText: Optional<String>,
        getUrlsAction: GetUrlsAction,
        sendPhoneNumberAction: SendPhoneNumberAction,
        sendCaptchaSolutionAction: SendCaptchaSolutionAction,
        whiteLabelFeatures: Set<WhiteLabelFeature>
    ): PhoneNumberViewModel {
        whiteLabelFeatures.forEach {

        }

        return PhoneNumberViewModel(
            environmentText,
            getUrlsAction,
            sendPhoneNumberAction,
            sendCaptchaSolutionAction,
            null
        )
    }
}
