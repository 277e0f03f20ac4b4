package app.drawer

import Dc.t_2
import app.repository.DrawerRepository
import cd.a

class DrawerPresenter(
    private val repository: DrawerRepository,
    private val view: DrawerView,
    private val mainScheduler: t_2 = Fc.a_2.a(),
) : ViewBinder {

    override fun bindViewCommands(disposables: Gc.a_2) {
        disposables.a(
            repository.state
                .Z(DrawerRepository.DrawerRepositoryState.OpenedState::class.java)
                .q0(mainScheduler)
                .m0 { view.open() }
        )

        // An Unlocked lock state closes the drawer. close() also unlocks it first.
        disposables.a(
            repository.state
                .Z(DrawerRepository.DrawerRepositoryState.LockState::class.java)
                .F { it.lockMode == DrawerRepository.LockMode.Unlocked }
                .q0(mainScheduler)
                .m0 { view.close() }
        )

        disposables.a(
            repository.state
                .Z(DrawerRepository.DrawerRepositoryState.LockState::class.java)
                .F { it.lockMode == DrawerRepository.LockMode.Locked }
                .q0(mainScheduler)
                .m0 { view.lock() }
        )
    }

    /**
     * View slide states feed back into the repository. If the repository then emits OpenedState,
     * view.open() returns early because the drawer is already open.
     */
    override fun bindRepositoryCommands(disposables: Gc.a_2) {
        disposables.a(
            view.states
                .Z(DrawerView.DrawerState.DrawerOpened::class.java)
                .m0 { repository.open() }
        )

        disposables.a(
            view.states
                .Z(DrawerView.DrawerState.DrawerClosed::class.java)
                .m0 { repository.close() }
        )
    }
}
