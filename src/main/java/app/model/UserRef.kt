package app.model

/** Points at one user by id. */
data class UserRef(val id: String)
