/*
 * Wraps a callback-based permission request as a suspending function. The request is built for the
 * given activity and started immediately, and the first result delivered to the callback resumes
 * the caller with either the result or a failure.
 */
package permissions

import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.suspendCoroutine
import permissioncallback.PermissionResultCallback
import permissionerror.PermissionDeniedException
import permissionrequest.PermissionRequest
import permissionrequest.PermissionResult

suspend fun awaitPermissions(
    activity: FragmentActivity,
    permissions: Array<String>,
): PermissionResult = suspendCoroutine { suspend ->
    // The continuation may only be resumed once, so later callbacks are ignored.
    var isDone = false
    PermissionRequest
        .from(activity)
        .permissions(permissions.toList())
        .setCallback(
            object : PermissionResultCallback {
                override fun onResult(result: PermissionResult) {
                    if (!isDone) {
                        isDone = true
                        if (result.allGranted()) {
                            suspend.resumeWith(Result.success(result))
                        } else {
                            // Any denial is thrown at the await site as a
                            // PermissionDeniedException carrying the full result.
                            suspend.resumeWith(Result.failure(PermissionDeniedException(result)))
                        }
                    }
                }
            },
        ).request()
}
