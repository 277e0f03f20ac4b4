/*
 * Describes the screen as loading, editable or saving.
 */
package editname

internal sealed interface EditNameState {

    data object LoadingState : EditNameState

    data class ReadyState(
        val firstName: String,
        val lastName: String,
        val lastSavedFirstName: String = firstName,
        val lastSavedLastName: String = lastName,
    ) : EditNameState {
        /**
         * True only if both names are non-empty and at least one differs from its saved value:
         * with "Ann Lee" saved, editing the first name to "Anna" gives true.
         */
        val canSave: Boolean
            get() = firstName.isNotEmpty() &&
                lastName.isNotEmpty() &&
                (firstName != lastSavedFirstName || lastName != lastSavedLastName)
    }

    data class SavingState(
        val firstName: String,
        val lastName: String,
    ) : EditNameState
}
