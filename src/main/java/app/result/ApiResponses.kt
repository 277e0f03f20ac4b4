/*
 * An extension that wraps any value of any type as a successful ApiResponse.
 */
package app.result

import app.payment.ApiResponse

fun <T> T.successResponse(): ApiResponse<T> = ApiResponse.Success(this)
