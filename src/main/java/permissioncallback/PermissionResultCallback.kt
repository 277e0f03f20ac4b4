/*
 * A single-method callback that receives the grant map of a finished permission request.
 */
package permissioncallback

import permissionrequest.PermissionResult

fun interface PermissionResultCallback {
    fun onResult(result: PermissionResult)
}
