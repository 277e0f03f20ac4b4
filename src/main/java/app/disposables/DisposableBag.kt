/*
 * Shorter names for RxJava's CompositeDisposable and Disposable types.
 */
package app.disposables

typealias DisposableBag = io.reactivex.disposables.CompositeDisposable
typealias Disposable = io.reactivex.disposables.Disposable
