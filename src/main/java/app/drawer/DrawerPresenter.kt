/*
 * Links a DrawerRepository and a DrawerView in both directions. Repository states drive the view
 * on the main scheduler: OpenedState opens it, an Unlocked LockState closes it and a Locked
 * LockState locks it. Slides reported by the view call repository.open() or close() on whatever
 * thread the view emits on.
 */
package app.drawer

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import app.repository.DrawerRepository

class DrawerPresenter(
    private val repository: DrawerRepository,
    private val view: DrawerView,
    private val mainScheduler: Scheduler = AndroidSchedulers.mainThread(),
) : ViewBinder {

    override fun bindViewCommands(disposables: CompositeDisposable) {
        disposables.add(
            repository.state
                .ofType(DrawerRepository.DrawerRepositoryState.OpenedState::class.java)
                .observeOn(mainScheduler)
                .subscribe { view.open() }
        )

        // view.close() also unlocks the drawer, so an Unlocked state after a lock frees the drawer
        // again.
        disposables.add(
            repository.state
                .ofType(DrawerRepository.DrawerRepositoryState.LockState::class.java)
                .filter { it.lockMode == DrawerRepository.LockMode.Unlocked }
                .observeOn(mainScheduler)
                .subscribe { view.close() }
        )

        disposables.add(
            repository.state
                .ofType(DrawerRepository.DrawerRepositoryState.LockState::class.java)
                .filter { it.lockMode == DrawerRepository.LockMode.Locked }
                .observeOn(mainScheduler)
                .subscribe { view.lock() }
        )
    }

    override fun bindRepositoryCommands(disposables: CompositeDisposable) {
        disposables.add(
            view.states
                .ofType(DrawerView.DrawerState.DrawerOpened::class.java)
                .subscribe { repository.open() }
        )

        disposables.add(
            view.states
                .ofType(DrawerView.DrawerState.DrawerClosed::class.java)
                .subscribe { repository.close() }
        )
    }
}
