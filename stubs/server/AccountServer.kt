// Stands in for the backend server's account calls: the signed-in user in ServerState, its
// profile, flags and settings, phone login and number change behind a captcha, sign-up, logout.
package server

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.model.UserRef
import app.service.AccountApi
import app.service.ApiErrorCode
import app.service.ApiResult
import app.service.ApiResult.Success
import com.dormeria.lib.api.models.*
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.Base64
import kotlin.random.Random

class AccountServer(private val s: ServerState) : AccountApi {

    private fun signedOut() = if (s.signedIn) null else s.error(401, "unauthorized", "Not signed in")

    private fun session() = ApiSessionResponse(s.user.id, "token-${s.user.id}", s.now.plus(Duration.ofDays(30)))

    private fun invalidNumber(number: String) =
        if (number.matches(Regex("\\+?[0-9 ]{6,16}"))) null else s.error(422, "invalid_phone_number", "This is no valid phone number")

    /** A captcha must be solved before each code is sent; answers the error with a new one, else uses the solved one up. */
    private fun captchaNeeded(): ApiResult.Error? {
        if (s.captchaSolved) {
            s.captchaSolved = false
            return null
        }
        return s.error(422, "captcha_required", "Please solve the captcha", newCaptcha())
    }

    private fun newCaptcha(): ApiCaptcha {
        val id = s.newId()
        val code = (1..5).map { "ABCDEFGHJKMNPQRSTUVWXYZ23456789".random() }.joinToString("")
        s.captchas[id] = code
        val bitmap = Bitmap.createBitmap(160, 60, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawText(code, 16f, 42f, Paint().apply { textSize = 32f; color = Color.BLACK })
        }
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return ApiCaptcha(id, Base64.getEncoder().encodeToString(png.toByteArray()))
    }

    private fun sendCode(number: String) {
        s.sentCodes[number] = "%04d".format(Random.nextInt(10000))
    }

    private fun solve(id: String, solution: String): ApiResult<Unit> {
        val code = s.captchas.remove(id) ?: return s.notFound("captcha")
        if (!code.equals(solution.trim(), ignoreCase = true)) return s.error(422, "captcha_wrong", "The captcha was not solved", newCaptcha())
        s.captchaSolved = true
        return Success(Unit)
    }

    override suspend fun updatePhoneNumber(apiUpdatePhoneNumberRequest: ApiUpdatePhoneNumberRequest): ApiResult<ApiUserResponse> {
        val number = apiUpdatePhoneNumberRequest.phoneNumber.trim()
        signedOut()?.let { return it }
        invalidNumber(number)?.let { return it }
        if (number in s.otherUsersPhoneNumbers) return s.error(422, ApiErrorCode.PHONE_NUMBER_IN_USE.errorKey, "This number belongs to another account")
        captchaNeeded()?.let { return it }
        sendCode(number)
        s.user = s.user.copy(pendingPhoneNumber = number)
        return Success(s.user)
    }

    override suspend fun fetchUserProfile(): ApiResult<ApiUserResponse> = signedOut() ?: Success(s.user)

    override suspend fun submitClientChallenge(id: String, apiClientChallengeRequest: ApiClientChallengeRequest) =
        solve(id, apiClientChallengeRequest.solution)

    override suspend fun fetchUserFlags(): ApiResult<ApiUserFlagsResponse> = Success(ApiUserFlagsResponse(s.currentTermsAccepted))

    override suspend fun logOut(): ApiResult<Unit> {
        s.signedIn = false
        return Success(Unit)
    }

    override suspend fun updateUser(apiUpdateUserRequest: ApiUpdateUserRequest): ApiResult<ApiUserResponse> {
        signedOut()?.let { return it }
        val request = apiUpdateUserRequest
        val email = request.email?.trim() ?: s.user.email
        if (email.isBlank() && s.user.emailRequired) return s.error(422, ApiErrorCode.USER_EMAIL_MISSING.errorKey, "An e-mail address is required")
        if (email.isNotBlank() && !email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) return s.error(422, "invalid_email", "This is no valid e-mail address")
        s.user = s.user.copy(firstName = request.firstName ?: s.user.firstName, lastName = request.lastName ?: s.user.lastName, email = email)
        return Success(s.user)
    }

    override suspend fun fetchAccountSettings(): ApiResult<ApiAccountSettingsResponse> = signedOut() ?: Success(s.accountSettings())

    /** The code sent to the number signs its owner in; a pending new number becomes the user's number. */
    override suspend fun verifyPhoneNumber(apiPhoneVerificationRequest: ApiPhoneVerificationRequest): ApiResult<ApiSessionResponse> {
        val number = apiPhoneVerificationRequest.phoneNumber.trim()
        if (s.sentCodes[number] != apiPhoneVerificationRequest.code.trim()) return s.error(422, "invalid_code", "The code is not valid")
        s.sentCodes.remove(number)
        s.user = s.user.copy(phoneNumber = number, pendingPhoneNumber = null)
        s.signedIn = true
        return Success(session())
    }

    override suspend fun solveCaptcha(id: String, apiCaptchaRequest: ApiCaptchaRequest) = solve(id, apiCaptchaRequest.solution)

    override suspend fun linkPayAccount(apiSelvaTecAccountRequest: ApiSelvaTecAccountRequest): ApiResult<ApiUserResponse> {
        signedOut()?.let { return it }
        val account = apiSelvaTecAccountRequest
        if (listOf(account.firstName, account.lastName, account.street, account.city, account.zipCode, account.birthDate).any { it.isBlank() }) {
            return s.error(422, "incomplete_account", "Please fill in every field")
        }
        s.user = s.user.copy(payAccount = account)
        return Success(s.user)
    }

    override suspend fun fetchUserById(userRef: UserRef): ApiResult<ApiUserResponse> =
        if (userRef.id == s.user.id) Success(s.user) else s.notFound("user")

    override suspend fun signUp(apiSignUpRequest: ApiSignUpRequest): ApiResult<ApiSessionResponse> {
        val request = apiSignUpRequest
        invalidNumber(request.phoneNumber)?.let { return it }
        if (request.email.isBlank()) return s.error(422, ApiErrorCode.USER_EMAIL_MISSING.errorKey, "An e-mail address is required")
        if (!request.termsAccepted) return s.error(422, ApiErrorCode.TERMS_NOT_ACCEPTED.errorKey, "Please accept the terms")
        s.user = ApiUserResponse(s.newId(), request.firstName, request.lastName, request.email, request.phoneNumber, emailRequired = true)
        s.currentTermsAccepted = true
        s.signedIn = true
        return Success(session())
    }

    override suspend fun registerDevice(apiDeviceRequest: ApiDeviceRequest): ApiResult<Unit> {
        s.devices += apiDeviceRequest.token
        return Success(Unit)
    }

    override suspend fun updateUserFlags(apiUserFlagsRequest: ApiUserFlagsRequest): ApiResult<ApiUserFlagsResponse> {
        s.currentTermsAccepted = apiUserFlagsRequest.currentTermsAccepted
        return fetchUserFlags()
    }

    override suspend fun fetchCurrentSession(): ApiResult<ApiSessionResponse> = signedOut() ?: Success(session())

    override suspend fun requestAuthToken(apiRequestTokenRequest: ApiRequestTokenRequest): ApiResult<Unit> {
        val number = apiRequestTokenRequest.phoneNumber.trim()
        invalidNumber(number)?.let { return it }
        captchaNeeded()?.let { return it }
        sendCode(number)
        return Success(Unit)
    }
}
