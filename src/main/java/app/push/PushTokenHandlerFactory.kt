/*
 * Builds the token handler that forwards new Firebase tokens to Airship for the application.
 */
package app.push

import android.app.Application
import app.push.token.TokenHandler
import app.push.token.TokenHandlerFactory

class PushTokenHandlerFactory : TokenHandlerFactory {
    override fun createTokenHandler(application: Application): TokenHandler {
        return PushTokenHandler(application)
    }
}
