package app.auth

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Optional

/** Who is signed in: the user's id while a session exists, empty once it ends. */
class UserAuthRepository {
    data class User(val id: String)

    private val user = BehaviorSubject.createDefault(Optional.empty<User>())

    fun observeUser(): Observable<Optional<User>> = user

    fun currentUser(): User? = user.value?.orElse(null)

    fun signIn(id: String) = user.onNext(Optional.of(User(id)))

    fun signOut() = user.onNext(Optional.empty())

    companion object {
        lateinit var instance: UserAuthRepository
    }
}
