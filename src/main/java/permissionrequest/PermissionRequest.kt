/*
 * Builds and runs a runtime permission request. from creates the builder for an activity,
 * permissions and setCallback fill it in, and request then reports one PermissionResult to the
 * callback. That report comes either synchronously inside request or later from the activity's
 * result registry. With no callback set, the result is dropped.
 */
package permissionrequest

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import permissioncallback.PermissionResultCallback
import java.util.UUID

/** Runtime permission request: answers at once when all are granted, else asks the system. */
class PermissionRequest private constructor(private val activity: FragmentActivity) {
    /**
     * request reads both fields when it is called, so the setters must run before it.
     */
    private var permissions: List<String> = emptyList()
    private var callback: PermissionResultCallback? = null

    fun permissions(permissions: List<String>) = apply { this.permissions = permissions }

    fun setCallback(callback: PermissionResultCallback) = apply { this.callback = callback }

    fun request() {
        // Maps each permission to whether it is already granted. With an empty list, all() is
        // true, so the callback gets an empty map at once.
        val granted = permissions.associateWith {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        // In this branch the callback runs before request returns, so callers must not assume it
        // is asynchronous.
        if (granted.values.all { it }) {
            callback?.onResult(PermissionResult(granted))
            return
        }
        // Declared before register so the result lambda can unregister its own launcher once the
        // answer arrives. The random key gives each call its own registry entry.
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "permissions-" + UUID.randomUUID(),
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { grants ->
            launcher?.unregister()
            // A permission missing from the system's answer maps to false, because null == true is
            // false.
            callback?.onResult(PermissionResult(permissions.associateWith { grants[it] == true }))
        }
        // The system dialog opens now, and the answer comes back through the lambda registered
        // above.
        launcher.launch(permissions.toTypedArray())
    }

    companion object {
        fun from(activity: FragmentActivity) = PermissionRequest(activity)
    }
}

data class PermissionResult(val grants: Map<String, Boolean>) {
    /**
     * Returns true for an empty map.
     */
    fun allGranted() = grants.values.all { it }
}
