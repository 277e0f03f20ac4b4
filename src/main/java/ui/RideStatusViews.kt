package ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.text.UiText
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Offers [text] to the apps that share, under the chooser title [title]. */
fun Fragment.shareText(title: UiText, text: String) = startActivity(
    Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), title.resolve(requireContext())),
)

/** The sheet stays on screen, collapsed at first. */
fun BottomSheetBehavior<*>.setupBehavior() {
    isHideable = false
    state = BottomSheetBehavior.STATE_COLLAPSED
}

/** Content may draw into the padding. */
fun View.setupPadding() {
    (this as? ViewGroup)?.clipToPadding = false
}
