/*
 * Wires a drawer layout to the drawer repository through one presenter whose subscriptions follow
 * the given lifecycle.
 */
package app.drawer

import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import app.repository.DrawerRepository

fun bindDrawer(
    lifecycle: Lifecycle,
    drawerLayout: DrawerLayout,
    drawerRepository: DrawerRepository,
) {
    val viewBinders = listOf(
        DrawerPresenter(
            drawerRepository,
            DrawerLayoutView(drawerLayout)
        )
    )

    lifecycle.bindViewBinders(viewBinders)
}
