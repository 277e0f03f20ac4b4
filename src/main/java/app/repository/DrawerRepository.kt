package app.repository

import analytics.DrawerOpened
import app.analytics.AnalyticsEvent
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The navigation drawer's state: commands for the drawer view (open, close, lock) and what the
 * view reports back (opened, closed).
 */
class DrawerRepository {
    sealed class DrawerRepositoryState {
        data object OpenedState : DrawerRepositoryState()
        data class LockState(val lockMode: LockMode) : DrawerRepositoryState()
    }

    enum class LockMode { Locked, Unlocked }

    private val states = PublishSubject.create<DrawerRepositoryState>().toSerialized()
    private val analyticsEvents = PublishSubject.create<AnalyticsEvent>().toSerialized()
    private var isOpen = false

    val state: Observable<DrawerRepositoryState> = states

    fun events(): Observable<AnalyticsEvent> = analyticsEvents

    /** The view reports that the drawer opened. */
    fun open() {
        isOpen = true
        analyticsEvents.onNext(DrawerOpened)
    }

    /** The view reports that the drawer closed. */
    fun close() {
        isOpen = false
    }

    fun isDrawerOpen() = isOpen

    fun openDrawer() = states.onNext(DrawerRepositoryState.OpenedState)

    /** Closes an open drawer; false when it was not open. */
    fun closeDrawer(animate: Boolean = true): Boolean {
        if (!isOpen) return false
        states.onNext(DrawerRepositoryState.LockState(LockMode.Unlocked))
        return true
    }

    fun lock() = states.onNext(DrawerRepositoryState.LockState(LockMode.Locked))

    fun unlock() = states.onNext(DrawerRepositoryState.LockState(LockMode.Unlocked))
}
