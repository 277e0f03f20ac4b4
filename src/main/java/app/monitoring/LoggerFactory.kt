/*
 * Builds the Sentry-backed logger backend and the metadata it reports with. App id and version
 * pass straight through as tags, while the environment config contributes only its name, which
 * becomes the environment tag.
 */
package app.monitoring

import android.content.Context
import app.auth.UserAuthRepository
import app.environment.EnvironmentConfig
import app.logging.Logger

class LoggerFactory {

    fun createLogger(context: Context,
                     metaData: SentryMetaData,
                     userAuthRepository: UserAuthRepository): Logger.LoggerBackend {
        return SentryLogger(context, metaData, userAuthRepository)
    }

    fun createMetaData(appId: String,
                       appVersion: String,
                       environment: EnvironmentConfig): SentryMetaData {
        return SentryMetaData(
            wlAppIdTag = appId,
            versionTag = appVersion,
            environmentTag = environment.name
        )
    }
}
