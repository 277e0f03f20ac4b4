package app.flow

import app.flow.internal.TransactionImpl
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/** A relay: values accepted are replayed to every observer, also those that come later. */
interface Transaction<T : Any> : Consumer<T>, Resolvable {

    fun observe(): Observable<T>

    companion object {
        /**
         * Shared factory; each create() call returns a new TransactionImpl instance.
         */
        fun <T : Any> create(): Transaction<T> = TransactionImpl()
    }
}
