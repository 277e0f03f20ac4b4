package app.theme

import app.R

/** Texts that go into the support e-mail. */
object SupportEmailTexts {
    /** The app's name, the subject's argument. */
    val subjectArgument = R.string.app_name
}
