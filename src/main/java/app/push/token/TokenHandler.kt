/*
 * Given the Application, a factory builds the handler for each new push token.
 */
package app.push.token

import android.app.Application

interface TokenHandler {
    fun handleToken(token: String)
}

interface TokenHandlerFactory {
    fun createTokenHandler(application: Application): TokenHandler
}
