/*
 * Backs Transaction with a serialized ReplaySubject, so accept may be called from several threads
 * and each new observer gets every earlier value.
 */
package app.flow.internal

import app.flow.Transaction
import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject

internal class TransactionImpl<T : Any> : Transaction<T> {
    private val subject = ReplaySubject.create<T>().toSerialized()

    override fun accept(value: T) = subject.onNext(value)

    override fun observe(): Observable<T> = subject

    override fun getEndpoint(): Observable<T> = subject
}
