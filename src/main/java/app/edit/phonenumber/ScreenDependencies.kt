package app.edit.phonenumber

import app.service.ApiService
import logging.ProfileApiProvider
import marketing.MarketingSettingsContent
import navigation.ScreenRouter
import navigation.ScreenTracker
import passenger.PassengerOptionEntity
import userprofile.ApiUserProfileRepository

/** What ScreenComponent is built from, over the server client. */
class ScreenDependencies(apiService: ApiService) : MarketingSettingsContent, PassengerOptionEntity, ProfileApiProvider {
    override val screenRouter = ScreenRouter(apiService)
    override val screenTracker = ScreenTracker(apiService)
    override val profileApi = ApiUserProfileRepository(apiService)
}
