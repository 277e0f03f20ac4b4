/*
 * A horizontal row of a spinner, a text and a cancel button. The text is resolved from a UiText,
 * the cancel button's visibility can be switched, and a cancel handler can be attached.
 */
package com.dormeria.lib.ui.utils.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.strings.CommonStrings
import app.text.UiText
import extensions.setVisible

/** A spinner with a text, and a cancel button that can be hidden. */
class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val text = TextView(context)
    private val cancel = Button(context).apply { setText(CommonStrings.cancel) }

    /**
     * The children are added in order, so the row reads spinner, then text, then button.
     */
    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(ProgressBar(context))
        // With zero width and weight 1, the text takes whatever width the spinner and the button
        // leave.
        addView(text, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(cancel)
    }

    fun setText(text: UiText) {
        this.text.text = text.resolve(context)
    }

    fun setCancelVisible(visible: Boolean) = cancel.setVisible(visible)

    /**
     * setOnClickListener replaces any earlier listener, so only the last action given runs.
     */
    fun setOnCancelClicked(action: () -> Unit) = cancel.setOnClickListener { action() }
}
