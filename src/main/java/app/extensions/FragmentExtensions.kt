package app.extensions

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** The fragment added last. */
fun FragmentManager.findTopFragment(): Fragment? = fragments.lastOrNull()

/** Detaches this fragment at once. */
fun Fragment.detachFragment() {
    parentFragmentManager.beginTransaction().detach(this).commitNow()
}

/** Shown only while the text is not blank. */
fun TextView.updateVisibility() {
    visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
}
