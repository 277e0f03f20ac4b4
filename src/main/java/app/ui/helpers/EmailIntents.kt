/*
 * Opens a chooser for composing an email with one recipient, a subject and a body, from either an
 * Activity or a Fragment. Both entry points build the same chooser intent and pass any
 * ActivityNotFoundException to the caller's callback instead of letting it propagate.
 */
package app.ui.helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.text.UiText

/**
 * Opens a chooser to compose an email; calls [onMissingMailClient] when no app can handle it.
 */
fun Activity.sendEmail(
    emailAddress: UiText,
    subject: UiText,
    body: UiText,
    chooserTitle: UiText,
    onMissingMailClient: (ActivityNotFoundException) -> Unit,
) {
    try {
        startActivity(buildEmailChooser(emailAddress, subject, body, chooserTitle))
    } catch (e: ActivityNotFoundException) {
        onMissingMailClient(e)
    }
}

/**
 * Fragment variant of the email-compose chooser above.
 */
fun Fragment.sendEmail(
    emailAddress: UiText,
    subject: UiText,
    body: UiText,
    chooserTitle: UiText,
    onMissingMailClient: (ActivityNotFoundException) -> Unit,
) {
    try {
        startActivity(requireContext().buildEmailChooser(emailAddress, subject, body, chooserTitle))
    } catch (e: ActivityNotFoundException) {
        onMissingMailClient(e)
    }
}

private fun Context.buildEmailChooser(
    emailAddress: UiText,
    subject: UiText,
    body: UiText,
    chooserTitle: UiText,
): Intent {
    val intent = Intent(Intent.ACTION_SEND).apply {
        // The message/rfc822 type limits matching targets to apps that handle email messages.
        type = "message/rfc822"
        // EXTRA_EMAIL takes a string array, so the single resolved address is wrapped in one.
        putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress.resolve(this@buildEmailChooser)))
        putExtra(Intent.EXTRA_SUBJECT, subject.resolve(this@buildEmailChooser))
        putExtra(Intent.EXTRA_TEXT, body.resolve(this@buildEmailChooser))
    }
    // Every UiText is resolved against this context before the intent is sent.
    return Intent.createChooser(intent, chooserTitle.resolve(this))
}
