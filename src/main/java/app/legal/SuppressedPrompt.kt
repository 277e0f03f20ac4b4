package app.legal

/** The global prompts a screen declares it handles itself, so those prompts leave it alone. */
enum class SuppressedPrompt { TermsOfService, Unauthorized }
