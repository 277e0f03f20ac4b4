package app.ui.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged

/** VISIBLE for true, GONE for false. */
fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE

fun View.setVisible(visible: Boolean) {
    visibility = visible.toVisibility()
}

fun EditText.onTextChanged(onChanged: (CharSequence) -> Unit) = doAfterTextChanged { onChanged(it ?: "") }

/** Focuses the field and opens the keyboard for it. */
fun EditText.requestFocusWithKeyboard() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/** Opens the address in the app that shows it. */
fun Context.openUrl(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
