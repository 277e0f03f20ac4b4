/*
 * Keeps a RecyclerView and a separate empty view in step. An adapter observer recomputes
 * visibility on changes, inserts and removals, and setEmptyView and setAdapter recompute it at
 * once.
 */
package app.ui.helpers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import extensions.setVisible
import androidx.recyclerview.widget.RecyclerView

/** A list that shows [setEmptyView]'s view in its place while its adapter holds no items. */
class EmptyRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private var emptyView: View? = null
    private val observer = object : AdapterDataObserver() {
        override fun onChanged() = update()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = update()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = update()
    }

    fun setEmptyView(view: View) {
        emptyView = view
        update()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // The observer leaves the old adapter first, so a replaced adapter can no longer call
        // update.
        this.adapter?.unregisterAdapterDataObserver(observer)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observer)
        update()
    }

    private fun update() {
        // A null adapter counts as empty, so the empty view shows and the list is hidden.
        val empty = (adapter?.itemCount ?: 0) == 0
        emptyView?.setVisible(empty)
        setVisible(!empty)
    }
}
