package app.ui.extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Closes the keyboard that this view opened. */
fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}
