package app.service

import app.logging.LogLevel
import app.logging.Logger
import com.dormeria.lib.api.models.ApiErrorBody

/**
 * Outcome of one server call: the decoded data, an error answer (status code and body), or a
 * failure before an answer arrived.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val code: Int, val body: ApiErrorBody) : ApiResult<Nothing>()
    data class ConnectivityFailure(val error: Throwable) : ApiResult<Nothing>() {
        val throwable get() = error
    }
    data class UnexpectedFailure(val error: Throwable) : ApiResult<Nothing>() {
        val throwable get() = error
    }
}

inline fun <T, R> ApiResult<T>.handleApiResult(
    onSuccess: (T) -> R,
    onApiError: (ApiResult.Error) -> R,
    onConnectivityFailure: (ApiResult.ConnectivityFailure) -> R,
    onUnexpectedFailure: (ApiResult.UnexpectedFailure) -> R,
): R = when (this) {
    is ApiResult.Success -> onSuccess(data)
    is ApiResult.Error -> onApiError(this)
    is ApiResult.ConnectivityFailure -> onConnectivityFailure(this)
    is ApiResult.UnexpectedFailure -> onUnexpectedFailure(this)
}

/** handleApiResult with the handlers given by position. */
inline fun <T, R> ApiResult<T>.toResultHandler(
    onSuccess: (T) -> R,
    onApiError: (ApiResult.Error) -> R,
    onConnectivityFailure: (ApiResult.ConnectivityFailure) -> R,
    onUnexpectedFailure: (ApiResult.UnexpectedFailure) -> R,
): R = handleApiResult(onSuccess, onApiError, onConnectivityFailure, onUnexpectedFailure)

/** The first non-blank message the server sent with the error, if any. */
fun ApiResult.Error.messageOf(): String? =
    body.errors.firstOrNull { it.message.isNotBlank() }?.message

fun Any.logApiError(error: ApiResult.Error, msg: () -> String) = logError(this, error, msg)

fun logError(tag: Any, error: ApiResult.Error, msg: () -> String) {
    if (Logger.isLoggable(LogLevel.ERROR)) {
        Logger.error(tag, "${msg()}: ${error.code} ${error.body.errors.joinToString { it.code }}", null)
    }
}

/**
 * Runs a server action on freshly fetched data: init once, then fetch and act; when act throws
 * [Conflict] (the data went stale) it fetches again, at most 3 tries, then gives up.
 */
object ApiRunner {
    object Conflict : Exception()

    suspend fun <A, B, R> run(
        init: suspend () -> A,
        fetch: suspend (A) -> B,
        act: suspend (B) -> R,
        giveUp: suspend () -> R,
    ): R {
        val start = init()
        repeat(3) {
            try {
                return act(fetch(start))
            } catch (conflict: Conflict) {
                // stale: fetch again
            }
        }
        return giveUp()
    }
}
