/*
 * Describes a drawer that reports opened or closed states and accepts open, close and lock
 * commands.
 */
package app.drawer

import io.reactivex.Observable

interface DrawerView {

    val states: Observable<DrawerState>

    fun open()

    fun close()

    fun lock()

    sealed class DrawerState {
        data object DrawerClosed : DrawerState()

        data object DrawerOpened : DrawerState()
    }
}
