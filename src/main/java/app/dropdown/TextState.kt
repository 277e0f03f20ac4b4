package app.dropdown

import androidx.compose.runtime.mutableStateOf

/**
 * Compose state, so readers recompose on change. Text starts null, enabled true.
 */
class TextState {
    private val text = mutableStateOf<String?>(null)
    private val enabled = mutableStateOf(true)

    fun getText() = text.value

    fun isEnabled() = enabled.value

    val isLoading get() = isEnabled()

    fun setEnabled(enabled: Boolean) {
        this.enabled.value = enabled
    }

    fun setText(text: String?) {
        this.text.value = text
    }
}
