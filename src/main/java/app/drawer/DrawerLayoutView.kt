/*
 * Adapts the start-edge drawer of a DrawerLayout to DrawerView. Slide callbacks become opened and
 * closed states, and open, close and lock calls become layout commands. Open and close unlock the
 * drawer first, so a lock set by lock() lasts only until the next open or close command.
 */
package app.drawer

import android.view.View
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

class DrawerLayoutView(
    private val drawerLayout: DrawerLayout
) : DrawerView, DrawerLayout.DrawerListener {

    /**
     * Serialized so that onNext calls from different threads are delivered one at a time; as a
     * PublishSubject, it gives late subscribers no earlier state.
     */
    override val states: Subject<DrawerView.DrawerState> = PublishSubject.create<DrawerView.DrawerState>().toSerialized()

    /**
     * Null before the first slide, so the first zero or positive offset always publishes.
     */
    private var currentState: DrawerView.DrawerState? = null

    init {
        drawerLayout.addDrawerListener(this)

        unlockDrawer()
    }

    fun unlockDrawer() {
        if (drawerLayout.getDrawerLockMode(GravityCompat.START) != DrawerLayout.LOCK_MODE_UNLOCKED) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START)
        }
    }

    // Publishes a state only when it differs from the last one published.
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        // For example, offsets 0.3 then 0.6 emit DrawerOpened once, and a later return to 0 emits
        // DrawerClosed once.
        if (slideOffset == 0f && currentState != DrawerView.DrawerState.DrawerClosed) {
            states.onNext(DrawerView.DrawerState.DrawerClosed)
            currentState = DrawerView.DrawerState.DrawerClosed
        } else if (slideOffset > 0f && currentState != DrawerView.DrawerState.DrawerOpened) {
            states.onNext(DrawerView.DrawerState.DrawerOpened)
            currentState = DrawerView.DrawerState.DrawerOpened
        }
    }

    override fun onDrawerStateChanged(newState: Int) {}

    override fun onDrawerClosed(drawerView: View) {}

    override fun onDrawerOpened(drawerView: View) {}

    override fun open() {
        unlockDrawer()
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) return

        drawerLayout.openDrawer(GravityCompat.START)
    }

    override fun close() {
        unlockDrawer()
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) return

        drawerLayout.closeDrawer(GravityCompat.START)
    }

    override fun lock() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START)
    }
}
