/*
 * Supplies the contact screen's actions and titled toolbar to DetailFragment, and logs screen
 * views and back presses. Each non-blank contact field becomes a tappable action that first tracks
 * an analytics event and then opens a map, mail client, dialer, messaging app or browser. The
 * dialer and SMS launchers go through startActivityOrSayNoApp, and the mail launcher has its own
 * missing-client callback, so a missing app yields a snackbar instead of a crash.
 */
package contact

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.analytics.AddressTapEvent
import analytics.AnalyticsTracker
import app.analytics.BackPressedEvent
import app.analytics.ContactScreenViewEvent
import app.analytics.EmailTapEvent
import app.analytics.LinkTapEvent
import app.analytics.PhoneTapEvent
import app.analytics.SmsTapEvent
import app.analytics.WebsiteTapEvent
import app.links.UrlLauncher
import app.logging.LogLevel
import app.logging.Logger
import app.resources.ActionIcons
import app.resources.ContactResourceIds
import app.ride.component.ContactAction
import app.ride.component.ContactData
import app.ride.component.DetailFragment
import app.strings.CommonStrings
import icons.IconResources
import app.theme.SupportEmailTexts
import app.ui.helpers.BackHandler
import app.ui.helpers.sendEmail
import app.text.UiText
import app.text.asText
import contact.databinding.ContactLayoutBinding

class ContactDetailsFragment : DetailFragment(), BackHandler {

    override fun buildContactActions(data: ContactData): List<ContactAction> = buildList {
        // The address becomes a geo URI search, and Uri.encode percent-encodes it so spaces
        // survive; "1 Main St" opens "geo:0,0?q=1%20Main%20St". Tracking runs before the context
        // check, so a tap while detached is logged but opens nothing.
        data.address
            ?.takeIf(String::isNotBlank)
            ?.let { address ->
                add(
                    ContactAction(
                        icon = IconResources.addressIcon,
                        label = CommonStrings.addressLabel,
                        onClick = {
                            AnalyticsTracker.track(AddressTapEvent)
                            context?.let { UrlLauncher.open(it, "geo:0,0?q=" + Uri.encode(address)) }
                        },
                    ),
                )
            }

        data.email
            ?.takeIf(String::isNotBlank)
            ?.let { email ->
                add(
                    ContactAction(
                        icon = IconResources.emailIcon,
                        label = CommonStrings.emailLabel,
                        onClick = {
                            AnalyticsTracker.track(EmailTapEvent)
                            startEmailComposer(email)
                        },
                    ),
                )
            }

        data.phone
            ?.takeIf(String::isNotBlank)
            ?.let { phone ->
                add(
                    ContactAction(
                        icon = ActionIcons.phoneIcon,
                        label = CommonStrings.phoneLabel,
                        onClick = {
                            AnalyticsTracker.track(PhoneTapEvent)
                            startDialer(phone)
                        },
                    ),
                )
            }

        data.sms
            ?.takeIf(String::isNotBlank)
            ?.let { sms ->
                add(
                    ContactAction(
                        icon = ActionIcons.smsIcon,
                        label = CommonStrings.smsLabel,
                        onClick = {
                            AnalyticsTracker.track(SmsTapEvent)
                            startSmsComposer(sms)
                        },
                    ),
                )
            }

        // Website and link strings go to UrlLauncher unchanged, with no scheme added and no
        // encoding. As with the address, a null context skips the launch after the event is
        // already tracked.
        data.website
            ?.takeIf(String::isNotBlank)
            ?.let { website ->
                add(
                    ContactAction(
                        icon = IconResources.websiteIcon,
                        label = CommonStrings.websiteLabel,
                        onClick = {
                            AnalyticsTracker.track(WebsiteTapEvent)
                            context?.let { UrlLauncher.open(it, website) }
                        },
                    ),
                )
            }

        data.link
            ?.takeIf(String::isNotBlank)
            ?.let { link ->
                add(
                    ContactAction(
                        icon = ActionIcons.linkIcon,
                        label = CommonStrings.linkLabel,
                        onClick = {
                            AnalyticsTracker.track(LinkTapEvent)
                            context?.let { UrlLauncher.open(it, link) }
                        },
                    ),
                )
            }
    }

    /**
     * Records the back press and always returns false, with no other handling here.
     */
    override fun onBackPressed(): Boolean {
        AnalyticsTracker.track(BackPressedEvent)
        return false
    }

    /**
     * Calls super first so the base class finishes its view setup before the screen view event is
     * logged.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.track(ContactScreenViewEvent)
    }

    /**
     * Assumes binding is a ContactLayoutBinding; any other binding makes the cast throw
     * ClassCastException. The title is set again on each call.
     */
    override fun getToolbar(): Toolbar =
        (binding as ContactLayoutBinding).run {
            val toolbar = appBar.toolbarContainer.toolbar
            toolbar.title = getString(CommonStrings.contactTitle)
            return@run toolbar
        }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
     * number is put into the tel: URI without encoding.
     */
    private fun startDialer(phone: String) {
        Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:$phone")
        }.also { startActivityOrSayNoApp(it) }
    }

    /**
     * Uses the sendEmail helper with a subject formatted from the support subject argument and an
     * empty body. When no mail client exists, the warning is logged only if WARN is loggable, but
     * the snackbar shows either way.
     */
    private fun startEmailComposer(email: String) {
        sendEmail(
            emailAddress = email.asText(),
            subject = ContactResourceIds.emailSubject.asText(SupportEmailTexts.subjectArgument.asText()),
            body = UiText.Empty,
            chooserTitle = ContactResourceIds.emailChooserTitle.asText(),
            onMissingMailClient = {
                if (Logger.isLoggable(LogLevel.WARN)) {
                    Logger.warning(
                        tag = this@ContactDetailsFragment,
                        message = "No email client installed",
                        throwable = it,
                    )
                }
                showSnackbar(
                    text = CommonStrings.noEmailClientMessage.asText(),
                    actionText = CommonStrings.noEmailClientAction.asText(),
                )
            },
        )
    }

    private fun startSmsComposer(sms: String) {
        // Uri.fromParts encodes the number as the scheme-specific part, for example sms:5551234,
        // and the null leaves out any fragment.
        Intent(Intent.ACTION_VIEW, Uri.fromParts(SMS_SCHEME, sms, null))
            .also { startActivityOrSayNoApp(it) }
    }

    // A device without a dialer or messaging app, such as a tablet, gets a snackbar instead of a crash.
    private fun startActivityOrSayNoApp(intent: Intent) {
        // Only ActivityNotFoundException is caught; any other exception from startActivity still
        // propagates.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showSnackbar(text = CommonStrings.noActivityFound.asText())
        }
    }

    private companion object {
        const val SMS_SCHEME = "sms"
    }
}
