/*
 * Gathers Airship keys and secrets, the production flag and notification resources into one value,
 * which MarketingDelegate builds once. Missing keys and secrets become the sentinel
 * "NOT_PROVIDED", and unresolved resources become -1. isIncomplete checks these sentinels only for
 * the credentials of the active environment. toString prints the config with secrets masked, so it
 * can go into logs and error messages.
 */
package marketing

import android.content.Context
import config.AirshipConfigSource
import app.environment.EnvironmentConfig

internal class MarketingConfig(context: Context, airshipConfig: AirshipConfigSource.Config, environment: EnvironmentConfig) {

    /**
     * Only a ProductionEnvironmentConfig counts as production; every other environment is checked
     * against the development key and secret.
     */
    val inProduction: Boolean = environment is EnvironmentConfig.ProductionEnvironmentConfig
    val analyticsEnabled: Boolean = airshipConfig.analyticsEnabled
    val developmentKey: String = airshipConfig.developmentKey.valueOrDefault { "NOT_PROVIDED" }
    val developmentSecret: String = airshipConfig.developmentSecret.valueOrDefault { "NOT_PROVIDED" }
    val productionKey: String = airshipConfig.productionKey.valueOrDefault { "NOT_PROVIDED" }
    val productionSecret: String = airshipConfig.productionSecret.valueOrDefault { "NOT_PROVIDED" }

    val notificationChannelName: String = "Marketing"
    /**
     * -1 is the fallback passed to resourceId, and hasMissingValues reads it as a missing
     * resource.
     */
    val notificationIcon: Int = context.resourceId("ic_notification", "drawable", -1)
    val notificationAccentColor: Int = context.resourceId("primary", "color", -1)

    private fun hasMissingValues(): Boolean {
        return notificationChannelName == "NOT_PROVIDED" ||
                notificationIcon == -1 ||
                notificationAccentColor == -1
    }

    fun isIncomplete(): Boolean {
        // Example: in production, with a production key and secret set but developmentKey still
        // "NOT_PROVIDED", the result is false, because development credentials are not checked.
        return if (inProduction) {
            productionKey == "NOT_PROVIDED" ||
                productionSecret == "NOT_PROVIDED" ||
                hasMissingValues()
        } else {
            developmentKey == "NOT_PROVIDED" ||
                developmentSecret == "NOT_PROVIDED" ||
                hasMissingValues()
        }
    }

    // Secrets are only shown as missing or hidden, never in clear text.
    private fun maskSecret(secret: String): String {
        return if (secret == "NOT_PROVIDED") secret else "***"
    }

    override fun toString(): String {
        return "AirshipConfiguration(" +
                "inProduction=$inProduction, " +
                "analyticsEnabled=$analyticsEnabled, " +
                "developmentKey='$developmentKey', " +
                "developmentSecret='${maskSecret(developmentSecret)}', " +
                "productionKey='$productionKey', " +
                "productionSecret='${maskSecret(productionSecret)}', " +
                "notificationChannelName='$notificationChannelName', " +
                "notificationIcon=$notificationIcon, " +
                "notificationAccentColor=$notificationAccentColor" +
                ")"
    }

}
