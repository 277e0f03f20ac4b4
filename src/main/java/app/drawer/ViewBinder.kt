package app.drawer

import io.reactivex.disposables.CompositeDisposable

/** Binds a view and a repository to each other while the lifecycle is started. */
interface ViewBinder {
    fun bindViewCommands(disposables: CompositeDisposable)
    fun bindRepositoryCommands(disposables: CompositeDisposable)
}
