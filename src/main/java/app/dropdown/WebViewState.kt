package app.dropdown

import androidx.compose.runtime.mutableStateOf

/**
 * Compose state, so readers recompose on change. The URL starts null, enabled true.
 */
class WebViewState {
    private val url = mutableStateOf<String?>(null)
    private val enabled = mutableStateOf(true)

    fun getUrl() = url.value

    fun isEnabled() = enabled.value

    val isLoading get() = isEnabled()

    fun setEnabled(enabled: Boolean) {
        this.enabled.value = enabled
    }

    fun setUrl(url: String?) {
        this.url.value = url
    }
}
