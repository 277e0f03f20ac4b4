package app.whitelabel

/** The white-label features this build of the app has switched on. */
interface MarketingSettingsContent {
    val features: Set<WhiteLabelFeature> get() = emptySet()

    companion object {
        lateinit var instance: MarketingSettingsContent
    }
}

/** A feature a white-label build can switch on; this build names none. */
enum class WhiteLabelFeature
