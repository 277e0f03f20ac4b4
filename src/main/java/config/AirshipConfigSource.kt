package config

/** The messaging SDK's keys, when the app has them. */
sealed class AirshipConfigSource {
    data class Config(
        val analyticsEnabled: Boolean,
        val developmentKey: String?,
        val developmentSecret: String?,
        val productionKey: String?,
        val productionSecret: String?,
    ) : AirshipConfigSource()

    data object NotConfigured : AirshipConfigSource()
}
