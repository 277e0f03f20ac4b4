package app.onboarding.host

import app.legal.SuppressedPrompt

/** What a hosted screen declares to the host: the global prompts it handles itself. */
interface HostedScreen {
    val behaviors: List<SuppressedPrompt> get() = emptyList()
    val isEdgeToEdgeEnabled: Boolean get() = true
    var isConsentGiven: Boolean
        get() = false
        set(_) {}
}
