package app.resources

import app.R

/** The icons of the contact rows that the shared icons lack. */
object ActionIcons {
    val phoneIcon = R.drawable.ic_phone_icon
    val smsIcon = R.drawable.ic_sms_icon
    val linkIcon = R.drawable.ic_link_icon
}

/** The texts of the support e-mail: the subject takes the app's name. */
object ContactResourceIds {
    val emailSubject = R.string.contact_email_subject
    val emailChooserTitle = R.string.contact_email_chooser_title
}
