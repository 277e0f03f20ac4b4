/*
 * An exception that carries the denied PermissionResult and puts that result into its message.
 */
package permissionerror

import permissionrequest.PermissionResult

class PermissionDeniedException(val result: PermissionResult) : Exception("Permissions denied: $result")
