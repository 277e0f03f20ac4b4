/*
 * Declares the contract for handling payment results and authentication, keyed by a request code
 * and an Intent. Two boolean checks classify a request. The other three methods take a Kotlin
 * Continuation and return Object, the compiled form of Kotlin suspend functions, where the Object
 * is either the result or a suspension marker.
 */
package app.payment2;

import android.content.Intent;

import auth.AuthConfig;

import kotlin.coroutines.Continuation;

import params.AuthParams;

public interface PaymentResultHandler {
    boolean isHandledResult(int requestCode, Intent data);

    boolean isAuthRequest(int requestCode, Intent data);

    Object authenticate(com.stripe.android.view.o_2 view, AuthParams params, AuthConfig.Callback callback, Continuation continuation);

    Object handleIntent(Intent data, Continuation continuation);

    Object handleRedirect(Intent data, Continuation continuation);
}
