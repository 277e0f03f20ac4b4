/*
 * Boots the app under Robolectric the way the launcher would: it asks the package manager which
 * activity answers a MAIN/LAUNCHER intent for the application's package, then builds and sets up
 * that activity. frames() advances the main looper and draws, so animations and posted work
 * settle. If start.destination is non-empty, open() shows that drawer item or destination, and
 * frames run again. show() then draws the decor view into a bitmap, writes it as a PNG and prints
 * every visible text, reading plain views and Compose semantics trees alike.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import app.component.AppComponent
import com.dormeria.ui.screens.main.MainActivity
import destination.Destination
import menu.NavigationItem
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The start command (README): boots the app as Android does, the manifest's application and then
 * the activity that answers MAIN/LAUNCHER, saves a PNG of the window to target/start.png and
 * prints the texts on screen. The system property start.destination opens a drawer item or a
 * destination after the start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Resolves the launcher activity from the manifest rather than naming a class. first()
        // throws NoSuchElementException if no activity answers the intent, which ends the run
        // here.
        val name = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo.name
        // The intent gets the resolved class set explicitly, so the activity receives a launcher
        // intent. setup() drives create, start and resume and makes the window visible, so the
        // decor view has a size before frames() and show() read it.
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, launcher.setClassName(app, name))
            .setup().get()
        // Lets the first screen's animations and posted work finish before anything is opened or
        // captured.
        frames(activity)
        // orEmpty plus takeIf treat an unset and an empty property alike, and in both cases
        // nothing is opened. The cast assumes the launcher activity is a MainActivity; any other
        // class throws ClassCastException.
        System.getProperty("start.destination").orEmpty().takeIf { it.isNotEmpty() }?.let {
            open(activity as MainActivity, it)
            frames(activity)
        }
        // start.out defaults to target, giving target/start.png. The directory must already exist,
        // or outputStream throws FileNotFoundException.
        show(activity, File(System.getProperty("start.out", "target"), "start.png"))
    }

    /** A drawer item by its name (ACCOUNT, ...), or a destination: Payment, Settings\$Marketing, RideStatus:<id>:false. */
    private fun open(activity: MainActivity, name: String) {
        // Drawer items are matched first, by exact enum name, so a name that matches an item is
        // never tried as a destination class.
        val item = NavigationItem.values().firstOrNull { it.name == name }
        if (item != null) {
            // The drawer is opened through the repository and then given frames to lay out before
            // the item's view is looked up and clicked.
            AppComponent.instance.drawerRepository.openDrawer()
            frames(activity)
            activity.binding.navigationView.itemView(item).performClick()
            return
        }
        // Splits the name on colons: the first part names a class in package destination, and a
        // nested class needs its binary name with $. The rest are constructor arguments.
        // RideStatus:42:false loads destination.RideStatus, picks a constructor with 2 parameters
        // and passes "42" and false.
        val parts = name.split(":")
        val type = Class.forName("destination." + parts[0])
        // A single part is read as a Kotlin object through its static INSTANCE field; a class
        // without that field throws NoSuchFieldException.
        val destination = if (parts.size == 1) type.getField("INSTANCE").get(null) else {
            val constructor = type.constructors.first { it.parameterCount == parts.size - 1 }
            // Arguments pair with parameter types by position. Only primitive boolean parameters
            // are converted, and toBoolean gives true only for "true" in any case. Every other
            // argument stays a String, so a constructor that needs another type fails inside
            // newInstance.
            constructor.newInstance(*constructor.parameterTypes.zip(parts.drop(1)).map { (t, v) ->
                if (t == Boolean::class.javaPrimitiveType) v.toBoolean() else v
            }.toTypedArray())
        }
        // Built values that are not a Destination fail the cast before navigation.
        activity.navigator().navigate(destination as Destination)
    }

    /** Lets a second of frames pass, drawn as the screen would, so animations run to their end. */
    private fun frames(activity: Activity) {
        val root = activity.window.decorView
        // The canvas is sized to the decor view but at least 1x1, because createBitmap rejects a
        // zero width or height, which a view not yet laid out can have. The bitmap is only a
        // drawing target and is never read.
        val canvas = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        // 60 steps of 16 ms advance the looper clock by 960 ms. Drawing after each step, as a
        // screen refresh would, lets draw-driven animations advance too.
        repeat(60) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            root.draw(canvas)
        }
    }

    private fun show(activity: Activity, png: File) {
        val root = activity.window.decorView
        // Unlike frames(), there is no 1x1 floor here: a decor view of zero size makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The PNG format is lossless, so quality 100 has no effect. use closes the stream even if
        // compress throws.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $png")
        texts(root).forEach { println("text: $it") }
    }

    /**
     * Walks depth-first in child order. An invisible view hides its whole subtree. Compose hosts
     * are read through their unmerged semantics tree, so each text node is reported on its own.
     * TextViews with blank text are dropped.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> texts(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A node's own Text entries (there may be several) come before its children's; nodes without
     * text add nothing.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
}
