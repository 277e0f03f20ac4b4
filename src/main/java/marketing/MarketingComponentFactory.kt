/*
 * Builds the MarketingModule and accepts only a present AirshipConfigSource.Config. A null config
 * or any other source throws IllegalArgumentException before MarketingDelegate is created, so the
 * delegate always receives a usable config.
 */
package marketing

import android.app.Application
import config.AirshipConfigSource
import app.environment.EnvironmentConfig
import marketingmodule.MarketingModule
import marketingmodule.MarketingModuleFactory
import marketingmodule.MessageFilter

class MarketingComponentFactory : MarketingModuleFactory {
    override fun createModule(
        application: Application,
        listener: MessageFilter,
        config: AirshipConfigSource?,
        environment: EnvironmentConfig
    ): MarketingModule {
        if (config !is AirshipConfigSource.Config) {
            throw IllegalArgumentException("Airship config wasn't configured correctly.")
        }

        return MarketingDelegate(application, listener, config, environment)
    }
}
