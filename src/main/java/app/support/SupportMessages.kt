package app.support

import com.dormeria.lib.api.models.ApiErrorBody.ApiError
import kotlinx.coroutines.flow.Flow

/** The support messages for the user to see. */
interface SupportMessageSource {
    val messageFlow: Flow<String>
}

/** Takes support messages. */
interface SupportMessageSender {
    fun sendMessage(message: String)
}

internal object ApiErrorLookup {
    /** The first error that carries a message for the user. */
    fun findMatchingError(apiErrors: List<ApiError>): ApiError? = apiErrors.firstOrNull { it.message.isNotBlank() }
}
