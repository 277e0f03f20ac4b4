/*
 * Binds the passengers screen layout, with the app bar grouped into nested holder classes. The
 * holders and the list, spacer and button are built while the binding is constructed. The layout
 * is only reached through inflate.
 */
package com.dormeria.lib.passenger.options.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Space
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.sylavo.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

/** Binds the fragment_syla_vo layout: the passengers screen. */
class FragmentSylaVoBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * The holders receive the whole root, so their lookups search the full layout rather than only
     * the app bar's subtree.
     */
    val appBar = AppBar(rootView)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    val bottomSpace: Space = rootView.findViewById(R.id.bottomSpace)
    val fab: FloatingActionButton = rootView.findViewById(R.id.fab)

    override fun getRoot() = rootView

    class AppBar(rootView: View) {
        val appBarLayout: AppBarLayout = rootView.findViewById(R.id.appBarLayout)
        val appProgressBar: ProgressBar = rootView.findViewById(R.id.appProgressBar)
        val toolbarContainer = ToolbarContainer(rootView)
    }

    class ToolbarContainer(rootView: View) {
        val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    }

    companion object {
        /**
         * attachToParent is passed to the inflater. When it is true, the parent becomes the
         * binding's root and lookup scope.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentSylaVoBinding(inflater.inflate(R.layout.fragment_syla_vo, parent, attachToParent))
    }
}
