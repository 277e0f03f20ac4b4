/*
 * Models the edit screen as three states: Initializing with an empty email while loading, Ready
 * holding the edited and previous email, and Saving, which blocks submission. Callers can read the
 * four shared properties without checking which state is current.
 */
package app.editemail

import app.ids.StringIds
import app.text.UiText

sealed interface EditEmailState {
    val email: String
    val isSubmittable: Boolean
    val emailValidation: UiText
    val isLoading: Boolean

    data object Initializing : EditEmailState {
        override val email: String = ""
        override val isSubmittable: Boolean = false
        override val emailValidation: UiText = UiText.fromResource(StringIds.labelText)
        override val isLoading: Boolean = true
    }

    data class Ready(
        override val email: String,
        val previousEmail: String,
        val allowBlank: Boolean
    ) : EditEmailState {
        // Submittable once a non-blank email differs from the previous one, or always when blank is allowed
        override val isSubmittable: Boolean
            get() = previousEmail != email && email.isNotBlank() || allowBlank
        /**
         * The validation text depends only on allowBlank, not on what the user has typed.
         */
        override val emailValidation: UiText
            get() = validationFor(allowBlank)
        override val isLoading: Boolean = false
    }

    /**
     * Saving keeps allowBlank so its validation text matches Ready's, while submission stays off
     * and loading stays on.
     */
    data class Saving(
        override val email: String,
        val allowBlank: Boolean
    ) : EditEmailState {
        override val isSubmittable = false
        override val emailValidation: UiText
            get() = validationFor(allowBlank)
        override val isLoading: Boolean = true
    }
}
