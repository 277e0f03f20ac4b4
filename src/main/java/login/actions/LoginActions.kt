/*
 * Wraps two login server calls as callable actions that turn raw ApiResults into what the login
 * screen needs. GetUrlsAction picks the legal page addresses by document type, and
 * SendPhoneNumberAction maps the token request onto four outcomes.
 */
package login.actions

import app.captcha.Captcha
import app.captcha.captcha
import app.service.ApiResult
import app.service.ApiService
import app.service.failureText
import app.text.UiText
import com.dormeria.lib.api.models.ApiRequestTokenRequest

/** Loads the addresses of the legal pages the login screen links to; null where the server has none. */
class GetUrlsAction(private val apiService: ApiService) {
    data class LegalUrls(val privacy: String?, val terms: String?, val imprint: String?)

    suspend operator fun invoke(): LegalUrls {
        val documents = (apiService.fetchLegalDocuments() as? ApiResult.Success)?.data.orEmpty()
        /**
         * The first document of a type wins; a missing type, or a failed fetch, gives null for
         * that address.
         */
        fun url(type: String) = documents.firstOrNull { it.type == type }?.url
        return LegalUrls(url("privacy"), url("terms"), url("imprint"))
    }
}

/** Asks the server to send a login code to a phone number. */
class SendPhoneNumberAction(private val apiService: ApiService) {
    sealed interface Result {
        data object Sent : Result
        data class CaptchaRequired(val captcha: Captcha) : Result
        data object InvalidNumber : Result
        data class Failed(val message: UiText) : Result
    }

    suspend operator fun invoke(phoneNumber: String): Result {
        val result = apiService.requestAuthToken(ApiRequestTokenRequest(phoneNumber))
        // The branches are checked in order, so an error that carries a captcha yields
        // CaptchaRequired even if it also reports an invalid number.
        return when {
            result is ApiResult.Success -> Result.Sent
            result is ApiResult.Error && result.captcha != null -> Result.CaptchaRequired(result.captcha!!)
            // A single error entry with this code is enough; any other failure becomes Failed with
            // the server's text.
            result is ApiResult.Error && result.body.errors.any { it.code == "invalid_phone_number" } -> Result.InvalidNumber
            else -> Result.Failed(result.failureText())
        }
    }
}
