/*
 * Builds and shows a bottom sheet of tappable rows from a small builder block. The block runs on a
 * BottomOptionsScope, whose option and action calls each configure a fresh BottomOption and append
 * it to its list. createBottomOptions then lays out options first and actions after as one
 * vertical column of TextViews inside a BottomSheetDialog. showBottomOptions is
 * createBottomOptions followed by show().
 */
package options

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.text.UiText
import com.google.android.material.bottomsheet.BottomSheetDialog

/** One row of an options sheet: its texts, icon and what a tap does. */
class BottomOption {
    internal var title: UiText = UiText.EMPTY
    internal var description: UiText? = null
    /**
     * Zero means no icon, and the row is then drawn with no start drawable.
     */
    @DrawableRes internal var icon: Int = 0
    internal var onClick: () -> Unit = {}

    fun title(@StringRes id: Int) = title(UiText.fromResource(id))
    fun title(text: UiText) { title = text }
    /**
     * text and label are other names for title(UiText), so whichever of them is called last wins.
     */
    fun text(text: UiText) = title(text)
    fun label(text: UiText) = title(text)
    fun description(text: UiText) { description = text }
    fun icon(@DrawableRes id: Int) { icon = id }
    fun iconId(@DrawableRes id: Int) = icon(id)
    fun onClick(block: () -> Unit) { onClick = block }
    fun callback(block: () -> Unit) = onClick(block)
}

/** Collects a sheet's options, then its actions, which are listed last. */
class BottomOptionsScope {
    internal val options = mutableListOf<BottomOption>()
    internal val actions = mutableListOf<BottomOption>()

    fun option(block: BottomOption.() -> Unit) { options += BottomOption().apply(block) }
    fun action(block: BottomOption.() -> Unit) { actions += BottomOption().apply(block) }
}

/** A bottom sheet with a row per option and per action; a tap runs the row's callback and closes the sheet. */
fun Fragment.createBottomOptions(block: BottomOptionsScope.() -> Unit): BottomSheetDialog {
    val scope = BottomOptionsScope().apply(block)
    val context = requireContext()
    val dialog = BottomSheetDialog(context)
    // 16dp converted to pixels, used for the row padding and the icon gap; at density 2.0 this is
    // 32 px, truncated by toInt.
    val padding = (16 * context.resources.displayMetrics.density).toInt()
    val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    (scope.options + scope.actions).forEach { option ->
        list.addView(TextView(context).apply {
            // With a description the row shows title and description on two lines, e.g.
            // "Edit\nChange the name"; without one, only the title.
            text = option.description?.let { "${option.title.resolve(context)}\n${it.resolve(context)}" } ?: option.title.resolve(context)
            gravity = Gravity.CENTER_VERTICAL
            compoundDrawablePadding = padding
            setPadding(padding, padding, padding, padding)
            if (option.icon != 0) setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, option.icon), null, null, null)
            // The callback runs before dismiss, so it runs while the sheet is still showing.
            setOnClickListener {
                option.onClick()
                dialog.dismiss()
            }
        }, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    dialog.setContentView(list)
    return dialog
}

fun Fragment.showBottomOptions(block: BottomOptionsScope.() -> Unit) = createBottomOptions(block).show()
