package app.service;

import com.dormeria.lib.api.models.ApiCaptchaRequest;
import com.dormeria.lib.api.models.ApiClientChallengeRequest;
import com.dormeria.lib.api.models.ApiDeviceRequest;
import com.dormeria.lib.api.models.ApiSelvaTecAccountRequest;
import com.dormeria.lib.api.models.ApiPhoneVerificationRequest;
import com.dormeria.lib.api.models.ApiRequestTokenRequest;
import com.dormeria.lib.api.models.ApiSignUpRequest;
import com.dormeria.lib.api.models.ApiUpdatePhoneNumberRequest;
import com.dormeria.lib.api.models.ApiUpdateUserRequest;
import com.dormeria.lib.api.models.ApiUserFlagsRequest;

import app.model.UserRef;

import kotlin.coroutines.Continuation;

/**
 * Suspending account calls. Each returns its result, or the suspension marker with the outcome
 * delivered to continuation.
 */
public interface AccountApi {

    Object updatePhoneNumber(ApiUpdatePhoneNumberRequest apiUpdatePhoneNumberRequest, Continuation continuation);

    Object fetchUserProfile(Continuation continuation);

    /**
     * The challenge id travels separately from the request body.
     */
    Object submitClientChallenge(String id, ApiClientChallengeRequest apiClientChallengeRequest, Continuation continuation);

    Object fetchUserFlags(Continuation continuation);

    /**
     * Takes no arguments besides the continuation.
     */
    Object logOut(Continuation continuation);

    Object updateUser(ApiUpdateUserRequest apiUpdateUserRequest, Continuation continuation);

    Object fetchAccountSettings(Continuation continuation);

    Object verifyPhoneNumber(ApiPhoneVerificationRequest apiPhoneVerificationRequest, Continuation continuation);

    /**
     * As with submitClientChallenge, the id is separate from the request.
     */
    Object solveCaptcha(String id, ApiCaptchaRequest apiCaptchaRequest, Continuation continuation);

    Object linkPayAccount(ApiSelvaTecAccountRequest apiSelvaTecAccountRequest, Continuation continuation);

    /**
     * Looks the user up through a UserRef rather than a string id.
     */
    Object fetchUserById(UserRef userRef, Continuation continuation);

    Object signUp(ApiSignUpRequest apiSignUpRequest, Continuation continuation);

    Object registerDevice(ApiDeviceRequest apiDeviceRequest, Continuation continuation);

    Object updateUserFlags(ApiUserFlagsRequest apiUserFlagsRequest, Continuation continuation);

    Object fetchCurrentSession(Continuation continuation);

    Object requestAuthToken(ApiRequestTokenRequest apiRequestTokenRequest, Continuation continuation);

}
