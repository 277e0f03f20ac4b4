/*
 * Drives a screen by its text: each lookup first gathers root views, the showing dialogs ahead of
 * the activity's window, then searches Android views and, when none matches, Compose semantics
 * nodes. Tap and type both run a fixed number of frames afterwards so their result is on screen
 * before the next step.
 */
package ride

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.maps.MapRenderers
import maps.RecordingMap
import maps.RecordingMapRenderer
import org.robolectric.shadows.ShadowDialog
import support.AppDriver

/** Finds and taps views and composables by their text, in the activity and in shown dialogs. */
class RideScreen(val app: AppDriver) {
    /**
     * The newest map the recording renderer made; the cast throws unless that renderer is the
     * installed factory.
     */
    val map: RecordingMap get() = (MapRenderers.factory as RecordingMapRenderer).maps.last()

    /**
     * Dialogs still showing come first, in reverse of ShadowDialog's order, so text in a dialog
     * wins over the same text beneath it.
     */
    private fun roots(): List<View> =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }.reversed() + app.activity.window.decorView

    fun texts() = roots().flatMap { app.texts(it) }

    /** Taps the view or composable showing [text]. */
    fun tap(text: String) {
        val view = roots().firstNotNullOfOrNull { find(it, text) }
        if (view != null) {
            // Walks up from the matched text to the first clickable view, the text view itself
            // included; throws if there is none.
            generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
        } else {
            // The node must list the exact text among its Text values and carry a click action;
            // throws if none does.
            val node = nodes().first { text in it.texts() && it.config.getOrNull(SemanticsActions.OnClick) != null }
            node.config[SemanticsActions.OnClick].action!!.invoke()
        }
        app.frames(FRAMES)
    }

    /** Types [text] into the [index]th text field on screen. */
    fun type(text: String, index: Int = 0) {
        // The index counts only nodes with a SetText action, in tree order across all roots.
        nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        app.frames(FRAMES)
    }

    private fun find(view: View, text: String): View? = when {
        // A view that is not visible hides its whole subtree from the search.
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun nodes(): List<SemanticsNode> = roots().flatMap(::composeRoots).flatMap { all(it.semanticsOwner.rootSemanticsNode) }

    /**
     * Descent stops at a Compose host; its content is reached through semantics instead.
     */
    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)

    private companion object {
        const val FRAMES = 10
    }

    /**
     * A node without a Text property yields an empty list.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
}
