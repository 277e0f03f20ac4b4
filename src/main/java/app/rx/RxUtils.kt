package app.rx

import io.reactivex.Observable

object RxUtils {
    /** Maps each item, dropping those that map to null. */
    fun <T : Any, R : Any> mapNotNull(source: Observable<T>, mapper: (T) -> R?): Observable<R> =
        source.concatMapIterable { listOfNotNull(mapper(it)) }
}
