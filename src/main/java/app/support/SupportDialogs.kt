/*
 * Shows support dialogs for three ConstraintIds subtypes, chosen by the when in showSupportDialog.
 * A generic error gets only a Cancel button. Contact and provider errors add a Contact support
 * button, which dismisses the dialog and opens an email to the error's recipient. If no app can
 * handle the email request, sendEmail's failure callback logs a warning and shows a separate alert
 * saying no email client is available.
 */
package app.support

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import app.dialog.AlertDialogBuilder
import app.logging.LogLevel
import app.logging.Logger
import app.strings.CommonStrings
import app.support.ConstraintIds.ContactError
import app.support.ConstraintIds.GenericError
import app.support.ConstraintIds.ProviderError
import app.ui.dialogs.showAlertDialog
import app.ui.helpers.sendEmail
import app.text.UiText

/**
 * This dialog offers no way to contact support: its title comes from the error, its message is the
 * shared contact text, and Cancel only closes it.
 */
private fun Activity.showErrorDialog(
    errorInfo: GenericError,
) = AlertDialogBuilder(
    this,
).apply {
    setTitle(errorInfo.title)
    setMessage(CommonStrings.CONTACT_MESSAGE)
    setNegativeButton(CommonStrings.CANCEL) { dialogInterface, _ ->
        dismissDialog(
            dialogInterface = dialogInterface,
        )
    }
    show()
}

private fun dismissDialog(
    dialogInterface: DialogInterface,
) {
    dialogInterface.dismiss()
}

/**
 * The builder itself is passed to the click handler so that the warning log can use it as its
 * first argument.
 */
private fun Activity.showSelvaTecContactSupportDialog(
    errorData: ContactError,
) = AlertDialogBuilder(
    this,
).apply {
    setTitle(errorData.title)
    setMessage(CommonStrings.CONTACT_MESSAGE)
    setPositiveButton(CommonStrings.CONTACT_SUPPORT) { dialogInterface, _ ->
        onContactSupportClicked(
            errorData = errorData,
            dialogBuilder = this@apply,
            dialogInterface = dialogInterface,
        )
    }
    // Cancel only dismisses, so no email is started.
    setNegativeButton(CommonStrings.CANCEL) { dialogInterface, _ ->
        dismissContactDialog(
            dialogInterface = dialogInterface,
        )
    }
    show()
}

private fun Activity.onContactSupportClicked(
    errorData: ContactError,
    dialogBuilder: AlertDialogBuilder,
    dialogInterface: DialogInterface,
) {
    // Dismissing first closes this dialog before the email app or the fallback alert appears.
    dialogInterface.dismiss()

    // Recipient, subject and body are wrapped as plain strings from the error data, and no
    // attachment is passed.
    sendEmail(
        recipient = UiText.fromString(
            errorData.recipient,
        ),
        subject = UiText.fromString(
            errorData.subject,
        ),
        body = UiText.fromString(
            errorData.body,
        ),
        uriToAttach = UiText.EMPTY,
        onFailure = { exception: ActivityNotFoundException ->
            if (Logger.isEnabled(LogLevel.WARN)) {
                // The warning is logged only when warn level is enabled, but the fallback alert is
                // shown on every failure.
                Logger.warn(dialogBuilder, "No email client installed", exception)
            }
            this@onContactSupportClicked.showAlertDialog(
                title = UiText.fromResource(
                    CommonStrings.NO_EMAIL_CLIENT,
                ),
                positiveButtonText = UiText.fromResource(
                    CommonStrings.CANCEL,
                ),
            ).present()
        },
    )
}

private fun dismissContactDialog(
    dialogInterface: DialogInterface,
) {
    dialogInterface.dismiss()
}

/**
 * Unlike the SelvaTec dialog, this email reuses the error title as its subject and leaves the body
 * empty.
 */
private fun Activity.showProviderContactSupportDialog(
    errorData: ProviderError,
) = AlertDialogBuilder(
    this,
).apply {
    setTitle(errorData.title)
    setMessage(CommonStrings.CONTACT_MESSAGE)
    setPositiveButton(CommonStrings.CONTACT_SUPPORT) { dialogInterface, _ ->
        onProviderContactClicked(
            errorData = errorData,
            dialogBuilder = this@apply,
            dialogInterface = dialogInterface,
        )
    }
    setNegativeButton(CommonStrings.CANCEL) { dialogInterface, _ ->
        dismissProviderDialog(
            dialogInterface = dialogInterface,
        )
    }
    show()
}

private fun Activity.onProviderContactClicked(
    errorData: ProviderError,
    dialogBuilder: AlertDialogBuilder,
    dialogInterface: DialogInterface,
) {
    dialogInterface.dismiss()

    // On failure this shows the same no-email-client alert as the contact dialog, whose single
    // positive button is labelled Cancel.
    sendEmail(
        recipient = UiText.fromString(
            errorData.recipient,
        ),
        subject = UiText.fromString(
            errorData.title,
        ),
        body = UiText.EMPTY,
        uriToAttach = UiText.EMPTY,
        onFailure = { exception: ActivityNotFoundException ->
            if (Logger.isEnabled(LogLevel.WARN)) {
                Logger.warn(dialogBuilder, "No email client installed", exception)
            }
            this@onProviderContactClicked.showAlertDialog(
                title = UiText.fromResource(
                    CommonStrings.NO_EMAIL_CLIENT,
                ),
                positiveButtonText = UiText.fromResource(
                    CommonStrings.CANCEL,
                ),
            ).present()
        },
    )
}

private fun dismissProviderDialog(
    dialogInterface: DialogInterface,
) {
    dialogInterface.dismiss()
}

/**
 * Shows a dialog that lets the user contact support about an error.
 *
 * @param supportInfo Information about the support action to show in the dialog. Different types
 * of support actions are represented by the corresponding sub-types of [ConstraintIds].
 */
fun Activity.showSupportDialog(
    supportInfo: ConstraintIds,
) = when (supportInfo) {
    is GenericError -> showErrorDialog(
        errorInfo = supportInfo,
    )
    is ContactError -> showSelvaTecContactSupportDialog(
        errorData = supportInfo,
    )
    is ProviderError -> showProviderContactSupportDialog(
        errorData = supportInfo,
    )
}
