package marketingmodule

import android.app.Application
import app.environment.EnvironmentConfig
import config.AirshipConfigSource

/** Marketing messages and push over the messaging SDK; set by the startup steps. */
interface MarketingModule {
    suspend fun initialize()
    suspend fun deleteMessages(messageIds: Collection<String>)
    suspend fun markMessagesRead(messageIds: Collection<String>)
    suspend fun setPushEnabled(enabled: Boolean)
    suspend fun setNamedUser(id: String?)
    suspend fun setMarketingFeaturesEnabled(enabled: Boolean)
    suspend fun isPushEnabled(): Boolean
    suspend fun setAnalyticsEnabled(enabled: Boolean)
    suspend fun isMessageCenterEnabled(): Boolean
    suspend fun setMessageCenterEnabled(enabled: Boolean)

    companion object {
        lateinit var instance: MarketingModule
        val isSet get() = ::instance.isInitialized
    }
}

interface MarketingModuleFactory {
    fun createModule(
        application: Application,
        listener: MessageFilter,
        config: AirshipConfigSource?,
        environment: EnvironmentConfig,
    ): MarketingModule
}

/** Answers true when the app showed its own message center for the message. */
fun interface MessageFilter {
    fun accept(messageId: String?): Boolean
}
