/*
 * A horizontal row with a text that fills the free width and a cancel button on the right. The
 * padding is derived from the screen density, and the text is resolved from a UiText.
 */
package com.dormeria.lib.tickeos

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.text.UiText

/** The line above a ticket: a text and a cancel button. */
class TicketHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val text = TextView(context)
    private val cancel = ImageButton(context).apply { setImageResource(android.R.drawable.ic_menu_close_clear_cancel) }

    init {
        gravity = Gravity.CENTER_VERTICAL
        // 16 dp becomes pixels through density, so at density 2.0 the padding is 32 px at the
        // sides and 16 px at the top and bottom.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        // With zero width and weight 1, the text takes all the width the button leaves free.
        addView(text, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(cancel)
    }

    /**
     * GONE also frees the button's width, which the text then takes.
     */
    fun setCancelVisible(visible: Boolean) {
        cancel.visibility = if (visible) VISIBLE else GONE
    }

    fun setText(value: UiText) {
        text.text = value.resolve(context)
    }
}
