/*
 * Wraps a set-up MainActivity controller with the steps a test takes as a user: advancing frames,
 * opening drawer items, navigating, pressing back, reading texts and tapping composables by text.
 * Each action ends in frames(), so callers see the screen after animations and posted work have
 * run. launch() is the entry point: it builds the activity from a MAIN/LAUNCHER intent and runs
 * frames once before returning the driver.
 */
package support

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import app.component.AppComponent
import app.navigation.NavigationHostFragment
import com.dormeria.ui.screens.main.MainActivity
import destination.Destination
import java.util.concurrent.TimeUnit
import menu.NavigationItem
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** Drives the app as a user would: started from the launcher, frames drawn as the screen would. */
class AppDriver(val controller: ActivityController<MainActivity>) {
    /**
     * Read through the controller on every access rather than stored.
     */
    val activity: MainActivity get() = controller.get()

    /** Lets [count] frames pass, drawn, so animations and posted work finish. */
    fun frames(count: Int = 60) {
        // Steps of 16 ms each, 60 by default (960 ms), drawing into a throwaway bitmap at least
        // 1x1 after each step, because createBitmap rejects a zero size.
        val root = activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        repeat(count) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            root.draw(canvas)
        }
    }

    fun openDrawerItem(item: NavigationItem) {
        // Frames between opening the drawer and clicking give the navigation view time to lay out
        // before the item's view is looked up.
        AppComponent.instance.drawerRepository.openDrawer()
        frames()
        activity.binding.navigationView.itemView(item).performClick()
        frames()
    }

    fun navigate(destination: Destination) {
        activity.navigator().navigate(destination)
        frames()
    }

    fun back() {
        // The deprecated onBackPressed triggers the activity's back handling directly; frames then
        // let any transition finish.
        @Suppress("DEPRECATION") activity.onBackPressed()
        frames()
    }

    /** The screen on top of the current workflow. */
    val screen: Fragment?
        get() = (activity.supportFragmentManager.findFragmentById(app.R.id.container) as? NavigationHostFragment)?.currentFragment

    /** The texts on screen, views and composables alike. */
    fun texts(view: View = activity.window.decorView): List<String> = when {
        // An invisible view drops its whole subtree. Compose hosts are read through unmerged
        // semantics, so texts merged into a parent still appear one by one. Blank TextView texts
        // are skipped.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> texts(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the composable that shows [text] (with its merged children) under [root]. */
    fun clickText(text: String, root: View = activity.window.decorView) {
        // Searches the merged semantics tree of every Compose host under root, so a clickable
        // whose text sits in a merged child still matches. The first node in preorder with exactly
        // that text and an OnClick action wins; if none matches, first() throws
        // NoSuchElementException.
        val node = composeRoots(root).flatMap { all(it.semanticsOwner.rootSemanticsNode) }.first {
            it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == text } &&
                it.config.getOrNull(SemanticsActions.OnClick) != null
        }
        // Invokes the click action itself instead of sending touches, so on-screen position and
        // overlap play no part.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        frames()
    }

    /**
     * Visibility is not checked here, so hosts inside hidden views are searched too.
     */
    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Preorder: each node comes before its children.
     */
    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    companion object {
        /** Starts the app from the launcher intent. */
        fun launch(): AppDriver {
            // Targets MainActivity directly rather than resolving the launcher activity from the
            // manifest.
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            return AppDriver(Robolectric.buildActivity(MainActivity::class.java, intent).setup()).also { it.frames() }
        }
    }
}
