package account

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.navigation.AppNavigationConfig
import org.robolectric.shadows.ShadowDialog
import server.ServerReplacement
import server.ServerState
import support.AppDriver

/** The server replacement's state behind the running app. */
val server: ServerState get() = (AppNavigationConfig.instance.apiService as ServerReplacement).state

private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
    is ViewRootForTest -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
    else -> emptyList()
}

private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

private fun SemanticsNode.says(text: String) =
    config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.trim('\u202D', '\u202C') == text } ||
        config.getOrNull(SemanticsProperties.EditableText)?.text == text

/** The root views of the open windows: the activity's, dialogs', popups'. */
private fun windows(): List<View> = android.view.WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }

/** The texts in every open window. */
fun AppDriver.allTexts(): List<String> = windows().flatMap { texts(it) }

/** The composable nodes in the open windows that show [text]. */
private fun AppDriver.nodes(text: String): List<SemanticsNode> =
    windows().flatMap(::composeRoots).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }.filter { it.says(text) }

private fun AppDriver.holder(text: String, has: (SemanticsNode) -> Boolean): SemanticsNode =
    nodes(text).firstNotNullOfOrNull { node -> generateSequence(node) { it.parent }.firstOrNull(has) }
        ?: error("nothing to act on at '$text' in ${allTexts()}")

fun AppDriver.click(text: String) {
    holder(text) { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
    frames()
}

/** Types into the field labelled [label]. */
fun AppDriver.type(label: String, value: String) {
    holder(label) { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
    frames()
}

/** Flips the switch that follows the title [title]. */
fun AppDriver.toggle(title: String) {
    val label = nodes(title).first()
    label.parent!!.children.dropWhile { it.id != label.id }
        .first { SemanticsProperties.ToggleableState in it.config }.config[SemanticsActions.OnClick].action!!()
    frames()
}


/** Answers the captcha dialog on screen with the code the server drew in it. */
fun AppDriver.answerCaptcha() {
    val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
    fun field(view: View): EditText? = view as? EditText ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { field(g.getChildAt(it)) } }
    field(dialog.window!!.decorView)!!.setText(server.captchas.values.single())
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    frames()
}
