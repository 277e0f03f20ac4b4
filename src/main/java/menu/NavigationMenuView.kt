/*
 * Builds the drawer's item rows in code, one TextView per NavigationItem, inside the inflated
 * layout's item container, and routes row clicks to a single replaceable listener. Callers then
 * show, hide or badge rows through updateItem.
 */
package menu

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.R
import databinding.NavigationMenuBinding

/** The drawer's content: the header, one row per navigation item, the legal texts and logout. */
class NavigationMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Declared before items because the rows are added to its container while the map is built.
     */
    val binding: NavigationMenuBinding = NavigationMenuBinding.inflate(LayoutInflater.from(context), this, true)
    private var listener: (NavigationItem) -> Unit = {}
    /**
     * Rows are created and added in enum order as the map is built; the click lambda reads
     * listener at click time, so a listener set later still gets clicks.
     */
    private val items = NavigationItem.values().associateWith { item ->
        TextView(context).apply {
            setText(item.title)
            setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0)
            compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.menu_item_padding)
            val padding = resources.getDimensionPixelSize(R.dimen.menu_item_padding)
            setPadding(padding, padding, padding, padding)
            gravity = Gravity.CENTER_VERTICAL
            setTextAppearance(com.google.android.material.R.style.TextAppearance_MaterialComponents_Body1)
            setOnClickListener { listener(item) }
            binding.itemsContainer.addView(this)
        }
    }

    init {
        orientation = VERTICAL
    }

    fun setNavigationItemSelectedListener(listener: (NavigationItem) -> Unit) {
        this.listener = listener
    }

    /** Shows or hides the item; a badge marks unread content. */
    fun updateItem(item: NavigationItem, visible: Boolean, showBadge: Boolean = false) {
        // Every item has a row, so getValue does not fail here.
        val view = items.getValue(item)
        view.visibility = if (visible) View.VISIBLE else View.GONE
        val badge = if (showBadge) ContextCompat.getDrawable(context, R.drawable.menu_badge) else null
        // Resets the start icon with the badge as end drawable, or with no end drawable when the
        // badge is off.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, item.icon), null, badge, null)
    }

    fun itemView(item: NavigationItem): View = items.getValue(item)
}
