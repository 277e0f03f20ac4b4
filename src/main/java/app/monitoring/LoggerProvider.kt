/*
 * Holds one app-wide logger backend; reading instance before assignment throws.
 */
package app.monitoring

import app.logging.Logger

interface LoggerProvider {
    val logger: Logger.LoggerBackend

    companion object {
        lateinit var instance: LoggerProvider
    }
}
