/*
 * Declares the account calls as suspending functions, each returning ApiResult so the caller
 * branches on Success, Error, ConnectivityFailure or UnexpectedFailure, for example through
 * handleApiResult. Success types fall into a few groups: profile-changing calls answer with
 * ApiUserResponse, phone verification and sign-up with ApiSessionResponse, and calls with nothing
 * to return with Unit.
 */
package app.service

import com.dormeria.lib.api.models.ApiAccountSettingsResponse
import com.dormeria.lib.api.models.ApiCaptchaRequest
import com.dormeria.lib.api.models.ApiClientChallengeRequest
import com.dormeria.lib.api.models.ApiDeviceRequest
import com.dormeria.lib.api.models.ApiSelvaTecAccountRequest
import com.dormeria.lib.api.models.ApiPhoneVerificationRequest
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSessionResponse
import com.dormeria.lib.api.models.ApiSignUpRequest
import com.dormeria.lib.api.models.ApiUpdatePhoneNumberRequest
import com.dormeria.lib.api.models.ApiUpdateUserRequest
import com.dormeria.lib.api.models.ApiUserFlagsRequest
import com.dormeria.lib.api.models.ApiUserFlagsResponse
import com.dormeria.lib.api.models.ApiUserResponse

import app.model.UserRef

/**
 * Suspending account calls. Each returns its result.
 */
interface AccountApi {

    /**
     * Answers with the user, whereas verifyPhoneNumber answers with a session.
     */
    suspend fun updatePhoneNumber(apiUpdatePhoneNumberRequest: ApiUpdatePhoneNumberRequest): ApiResult<ApiUserResponse>

    suspend fun fetchUserProfile(): ApiResult<ApiUserResponse>

    /**
     * The challenge id travels separately from the request body.
     */
    suspend fun submitClientChallenge(id: String, apiClientChallengeRequest: ApiClientChallengeRequest): ApiResult<Unit>

    suspend fun fetchUserFlags(): ApiResult<ApiUserFlagsResponse>

    /**
     * Takes no arguments.
     */
    suspend fun logOut(): ApiResult<Unit>

    /**
     * Same response type as fetchUserProfile and linkPayAccount.
     */
    suspend fun updateUser(apiUpdateUserRequest: ApiUpdateUserRequest): ApiResult<ApiUserResponse>

    suspend fun fetchAccountSettings(): ApiResult<ApiAccountSettingsResponse>

    /**
     * Returns the session type that signUp and fetchCurrentSession also return.
     */
    suspend fun verifyPhoneNumber(apiPhoneVerificationRequest: ApiPhoneVerificationRequest): ApiResult<ApiSessionResponse>

    /**
     * As with submitClientChallenge, the id is separate from the request.
     */
    suspend fun solveCaptcha(id: String, apiCaptchaRequest: ApiCaptchaRequest): ApiResult<Unit>

    suspend fun linkPayAccount(apiSelvaTecAccountRequest: ApiSelvaTecAccountRequest): ApiResult<ApiUserResponse>

    /**
     * Looks the user up through a UserRef rather than a string id.
     */
    suspend fun fetchUserById(userRef: UserRef): ApiResult<ApiUserResponse>

    suspend fun signUp(apiSignUpRequest: ApiSignUpRequest): ApiResult<ApiSessionResponse>

    /**
     * Unit: only whether the call succeeded matters.
     */
    suspend fun registerDevice(apiDeviceRequest: ApiDeviceRequest): ApiResult<Unit>

    /**
     * Returns the same type as fetchUserFlags.
     */
    suspend fun updateUserFlags(apiUserFlagsRequest: ApiUserFlagsRequest): ApiResult<ApiUserFlagsResponse>

    suspend fun fetchCurrentSession(): ApiResult<ApiSessionResponse>

    /**
     * Unit result, like registerDevice, logOut and the challenge and captcha calls.
     */
    suspend fun requestAuthToken(apiRequestTokenRequest: ApiRequestTokenRequest): ApiResult<Unit>

}
