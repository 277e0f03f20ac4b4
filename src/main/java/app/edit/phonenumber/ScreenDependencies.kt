/*
 * Builds the phone-number screen's three collaborators from one ApiService. Each is created once,
 * when the class is constructed, and all of them share that same service.
 */
package app.edit.phonenumber

import app.service.ApiService
import logging.ProfileApiProvider
import marketing.MarketingSettingsContent
import navigation.PhoneNumberUpdater
import navigation.PhoneNumberCaptchaAction
import passenger.PassengerOptionEntity
import userprofile.ApiUserProfileRepository

/** What ScreenComponent is built from, over the server client. */
class ScreenDependencies(apiService: ApiService) : MarketingSettingsContent, PassengerOptionEntity, ProfileApiProvider {
    override val screenRouter = PhoneNumberUpdater(apiService)
    override val screenTracker = PhoneNumberCaptchaAction(apiService)
    override val profileApi = ApiUserProfileRepository(apiService)
}
