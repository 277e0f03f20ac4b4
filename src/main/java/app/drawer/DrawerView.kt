package app.drawer

import Dc.o_2

interface DrawerView {

    val states: o_2<DrawerState>

    fun open()

    fun close()

    fun lock()

    /**
     * Only two states; a partial drag reports as opened.
     */
    sealed class DrawerState {
        data object DrawerClosed : DrawerState()

        data object DrawerOpened : DrawerState()
    }
}
