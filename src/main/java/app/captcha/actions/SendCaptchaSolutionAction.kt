package app.captcha.actions

import app.service.ApiResult
import app.service.ApiService
import com.dormeria.lib.api.models.ApiCaptchaRequest

/** Sends the answer to a captcha; true when the server accepts it. */
open class SendCaptchaSolutionAction(private val apiService: ApiService) {
    suspend operator fun invoke(captchaId: String, solution: String): Boolean =
        apiService.solveCaptcha(captchaId, ApiCaptchaRequest(solution)) is ApiResult.Success
}
