package app.captcha

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import app.R
import app.dialog.AlertDialogBuilder
import app.service.ApiResult

/** A captcha the server asks to be solved: its id and its image as a base64 PNG. */
data class Captcha(val id: String, val image: String)

/** The captcha that came with a server error, if any. */
val ApiResult.Error.captcha: Captcha? get() = body.captcha?.let { Captcha(it.id, it.image) }

/** A dialog showing the captcha with a field for the answer: Submit, New captcha or Cancel. */
fun createDialog(
    context: Context,
    captcha: Captcha,
    onSubmitListener: (String) -> Unit,
    onNewCaptchaListener: () -> Unit,
    onDismissListener: () -> Unit,
): Dialog {
    val bytes = Base64.decode(captcha.image, Base64.DEFAULT)
    val input = EditText(context).apply { setHint(R.string.captcha_hint) }
    val content = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(48, 24, 48, 0)
        addView(ImageView(context).apply { setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size)) })
        addView(input)
    }
    return AlertDialogBuilder(context)
        .setTitle(R.string.captcha_title)
        .setView(content)
        .setPositiveButton(R.string.captcha_submit) { _, _ -> onSubmitListener(input.text.toString()) }
        .setNeutralButton(R.string.captcha_new) { _, _ -> onNewCaptchaListener() }
        .setNegativeButton(app.strings.CommonStrings.cancel) { _, _ -> onDismissListener() }
        .setOnCancelListener { onDismissListener() }
        .create()
}
