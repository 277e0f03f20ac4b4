/*
 * Keeps one list of three integer codes, built once at class load; the getter returns that same
 * instance on every call.
 */
package app.places2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class RetryErrorCodes {
    private static final List retryableCodes = CollectionsKt.listOf(
            Integer.valueOf(9010),
            Integer.valueOf(9011),
            Integer.valueOf(9012)
    );

    public static final List getRetryableCodes() {
        return retryableCodes;
    }
}
