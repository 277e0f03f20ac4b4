/*
 * Maps the API's answer to a phone-number change onto four outcomes for the caller, and gives the
 * change its own captcha action type.
 */
package navigation

import app.captcha.Captcha
import app.captcha.actions.SendCaptchaSolutionAction
import app.captcha.captcha
import app.service.ApiResult
import app.service.ApiService
import app.service.failureText
import app.text.UiText
import com.dormeria.lib.api.models.ApiUpdatePhoneNumberRequest

/** Sends a new phone number for the user. */
class PhoneNumberUpdater(private val apiService: ApiService) {
    sealed interface PhoneUpdate {
        data object Updated : PhoneUpdate
        data class CaptchaRequired(val captcha: Captcha) : PhoneUpdate
        data object Invalid : PhoneUpdate
        data class Failed(val message: UiText) : PhoneUpdate
    }

    suspend fun updatePhoneNumber(phoneNumber: String): PhoneUpdate {
        val result = apiService.updatePhoneNumber(ApiUpdatePhoneNumberRequest(phoneNumber))
        // Checked in order: success, then a captcha, then an invalid_phone_number error code, so
        // an error carrying both a captcha and that code asks for the captcha. Every other result
        // becomes Failed with the result's failure text.
        return when {
            result is ApiResult.Success -> PhoneUpdate.Updated
            result is ApiResult.Error && result.captcha != null -> PhoneUpdate.CaptchaRequired(result.captcha!!)
            result is ApiResult.Error && result.body.errors.any { it.code == "invalid_phone_number" } -> PhoneUpdate.Invalid
            else -> PhoneUpdate.Failed(result.failureText())
        }
    }
}

/** Sends the answers to the captchas of the phone-number change. */
class PhoneNumberCaptchaAction(apiService: ApiService) : SendCaptchaSolutionAction(apiService)
