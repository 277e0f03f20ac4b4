package com.dormeria.lib.dynamic.bottom.sheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/** A sheet at the bottom of the screen whose content is replaced as a whole. */
class DynamicBottomSheet @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun setContent(layoutId: Int, onInflated: (View) -> Unit) {
        removeAllViews()
        onInflated(LayoutInflater.from(context).inflate(layoutId, this, false).also(::addView))
    }
}
