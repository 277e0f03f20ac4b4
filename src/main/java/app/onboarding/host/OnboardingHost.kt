package app.onboarding.host

import app.legal.LegalDocumentType

/** What a hosted screen declares to the host: the legal states it handles itself. */
interface OnboardingHost {
    val behaviors: List<LegalDocumentType> get() = emptyList()
    val isEdgeToEdgeEnabled: Boolean get() = true
    var isConsentGiven: Boolean
        get() = false
        set(_) {}
}
