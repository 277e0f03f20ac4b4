package marketing

import com.urbanairship.AirshipConfigOptions
import com.urbanairship.PrivacyManager

/**
 * Every MarketingConfig field but the channel name is passed through (the channel is the one
 * MarketingDelegate creates); the remaining arguments are fixed and do not
 * depend on the config.
 */
internal fun MarketingConfig.toAirshipConfigOptions(): AirshipConfigOptions {
    return AirshipConfigOptions.newBuilder()
        .setDevelopmentAppKey(developmentKey)
        .setDevelopmentAppSecret(developmentSecret)
        .setProductionAppKey(productionKey)
        .setProductionAppSecret(productionSecret)
        .setInProduction(inProduction)
        .setNotificationIcon(notificationIcon)
        .setNotificationAccentColor(notificationAccentColor)
        .setNotificationChannel("com.urbanairship.default")
        .setAnalyticsEnabled(analyticsEnabled)
        .setSite("EU")
        .setUrlAllowList(arrayOf("*"))
        .setIsPromptForPermissionOnUserNotificationsEnabled(false)
        .setEnabledFeatures(PrivacyManager.Feature.NONE)
        .build()
}
