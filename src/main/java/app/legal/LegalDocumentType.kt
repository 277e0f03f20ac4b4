package app.legal

/** Legal states a screen declares it may be shown in, so the global prompts leave it alone. */
enum class LegalDocumentType { TermsOfService, Unauthorized }
