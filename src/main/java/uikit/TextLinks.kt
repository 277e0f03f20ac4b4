package uikit

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat

/** Sets a text whose links (HTML anchors in the string) are shown in the primary colour and open on tap. */
fun TextView.textWithPrimaryLinks(@StringRes text: Int) {
    this.text = HtmlCompat.fromHtml(context.getString(text), HtmlCompat.FROM_HTML_MODE_LEGACY)
    setLinkTextColor(androidx.core.content.ContextCompat.getColor(context, app.R.color.primary))
    movementMethod = LinkMovementMethod.getInstance()
}
