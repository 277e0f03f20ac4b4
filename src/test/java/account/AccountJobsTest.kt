/*
 * Drives the whole app under Robolectric through account, login, payment, terms, contact and
 * notification-setting flows. It checks both the screen and the server replacement's state behind
 * it. Frames are paused before each test, so each step must call `frames()` or a driver action
 * that does so before the UI reflects it. Screens are found by visible text through the driver
 * helpers, and analytics are captured by swapping `AnalyticsTracker.backend`.
 */
package account

import android.content.DialogInterface
import android.content.Intent
import analytics.AnalyticsTracker
import app.auth.UserAuthRepository
import app.edit.phonenumber.EditPhoneNumberFragment
import app.support.ApiErrorSupportHandler
import app.support.SupportNotifier
import com.dormeria.lib.api.models.ApiErrorBody.ApiError
import destination.ManageLogPay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import login.phonenumber.PhoneNumberFragment
import menu.NavigationItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import support.AppDriver
import ui.navigation.destination.PaymentRedirection
import verification.PhoneVerificationFragment

/**
 * The fixed screen size and density keep layouts and the texts found in them the same on every
 * run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AccountJobsTest {

    /** Frames come only as time passes, so endless progress animations don't hold the test. */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /**
     * Launches the app and opens the account screen from the drawer.
     */
    private fun account() = AppDriver.launch().apply { openDrawerItem(NavigationItem.ACCOUNT) }

    @Test
    fun deletingTheAccountSignsOutToTheLogin() {
        val app = account()
        assertTrue("Alex Rider" in app.texts())
        // The delete needs the confirmation step before the server sees it.
        app.click("Delete account")
        app.click("Confirm")
        assertFalse(server.signedIn)
        assertTrue(app.screen is PhoneNumberFragment)
    }

    @Test
    fun aNewNameShowsOnTheAccountAndInTheDrawerHeader() {
        val app = account()
        // The name row opens the name editor.
        app.click("Alex Rider")
        app.type("First name", "Sam")
        app.click("Save")
        assertEquals("Sam", server.user.firstName)
        assertTrue("Sam Rider" in app.texts())
        // The drawer header loads the user when the activity is made.
        assertEquals("Sam Rider", AppDriver.launch().activity.binding.navigationView.binding.navDrawerHeader.navigationHeaderName.text.toString())
    }

    @Test
    fun anInvalidEmailIsRefusedAndAValidOneSaved() {
        val app = account()
        app.click("alex.rider@example.org")
        app.type("E-mail address", "alex.rider")
        app.click("Save")
        // The list of on-screen texts is the failure message, showing what was there instead.
        assertTrue(app.allTexts().toString(), "This is no valid e-mail address" in app.allTexts())
        // A refused address is not sent, so the server keeps the old one.
        assertEquals("alex.rider@example.org", server.user.email)
        app.type("E-mail address", "sam@example.org")
        app.click("Save")
        assertEquals("sam@example.org", server.user.email)
        // The saved address is shown between directional marks, and `texts()` returns them
        // unstripped.
        assertTrue("\u202Dsam@example.org\u202C" in app.texts())
    }

    @Test
    fun aNewPhoneNumberIsSentOnceTheCaptchaIsAnswered() {
        val app = account()
        // Tapping the current number opens the phone editor.
        app.click("+4915100000001")
        assertTrue(app.screen is EditPhoneNumberFragment)
        app.type("Phone number", "+4915100000003")
        app.click("Save")
        // The number is stored as pending only after the captcha is answered.
        app.answerCaptcha()
        assertEquals("+4915100000003", server.user.pendingPhoneNumber)
        assertTrue(app.screen is PhoneVerificationFragment)
        // The code is read from what the server replacement sent to that number.
        app.type("Code", server.sentCodes.getValue("+4915100000003"))
        app.click("Confirm")
        assertEquals("+4915100000003", server.user.phoneNumber)
        // Confirming turns the pending number into the account's number and returns to the account
        // screen.
        assertTrue(app.screen is ManageAccountFragment)
        assertTrue(app.allTexts().toString(), "+4915100000003" in app.allTexts())
    }

    @Test
    fun theLoginRefusesAMalformedNumberAndAWrongCodeThenSignsIn() {
        val app = AppDriver.launch()
        app.activity.binding.navigationView.binding.logoutButton.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.frames()
        val login = (app.screen as PhoneNumberFragment).binding
        login.numberEditText.setText("12ab")
        login.submitButton.performClick()
        app.frames()
        // A malformed number is marked on the field itself.
        assertEquals(app.activity.getString(com.dormeria.feature.user.login.R.string.error_invalid_format), login.numberEditText.error)
        login.privacyPolicyTextView.performClick()
        app.frames()
        // The privacy link opens an outside activity for that address.
        assertEquals("http://localhost/legal/privacy", shadowOf(app.activity).nextStartedActivity.dataString)
        login.numberEditText.setText("+49 151 23456789")
        login.submitButton.performClick()
        app.frames()
        app.answerCaptcha()
        assertTrue(app.screen is PhoneVerificationFragment)
        val code = server.sentCodes.getValue("+49 151 23456789")
        // Adding 1 modulo 10000 and padding to four digits always gives a wrong code. For example,
        // 0042 becomes 0043 and 9999 becomes 0000.
        app.type("Code", "%04d".format((code.toInt() + 1) % 10000))
        app.click("Confirm")
        assertTrue(app.allTexts().toString(), "The code is not valid" in app.allTexts())
        // A wrong code leaves nobody signed in.
        assertEquals(null, UserAuthRepository.instance.currentUser())
        app.type("Code", code)
        app.click("Confirm")
        assertEquals(server.user.id, UserAuthRepository.instance.currentUser()?.id)
        // Signing in lands on ride creation, with the header loaded for the signed-in user.
        assertTrue(app.screen is app.map.ui.RideCreationFragment)
        assertEquals("Alex Rider", app.activity.binding.navigationView.binding.navDrawerHeader.navigationHeaderName.text.toString())
    }

    @Test
    fun thePaymentAccountFormLinksTheAccount() {
        val app = AppDriver.launch()
        app.navigate(ManageLogPay(PaymentRedirection.BACK))
        app.type("Street and number", "Marktweg 3")
        app.type("City", "Berlin")
        app.type("Postcode", "10178")
        app.click("Date of birth")
        // The date picker may hang under the activity or one of its fragments, so both levels are
        // searched. `single()` fails unless exactly one is open.
        val picker = app.activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<com.google.android.material.datepicker.MaterialDatePicker<*>>().single()
        // Confirms whatever date the picker opens with.
        picker.requireDialog().findViewById<android.view.View>(com.google.android.material.R.id.confirm_button)!!.performClick()
        app.frames()
        app.click("CONTINUE")
        assertEquals("Marktweg 3", server.user.payAccount?.street)
        // After the form is sent, the account-management screen is no longer shown.
        assertFalse(app.screen is selvatec.account.ui.ManageSelvaTecAccountFragment)
    }

    @Test
    fun theNewTermsAreAcceptedWithIUnderstand() {
        // Set before launch, so the app asks for the new terms on start.
        server.currentTermsAccepted = false
        val app = AppDriver.launch()
        assertTrue(app.allTexts().toString(), "I understand" in app.allTexts())
        app.click("I understand")
        assertTrue(server.currentTermsAccepted)
    }

    @Test
    fun theContactScreenDialsTheOperator() {
        val app = AppDriver.launch()
        app.navigate(destination.Contact)
        val rows = ((app.screen as contact.ContactDetailsFragment).binding as contact.databinding.ContactLayoutBinding).contactActions
        // Six action rows are expected. Per the comment below, index 2 is the phone row and index
        // 3 the SMS row.
        assertEquals(6, rows.childCount)
        rows.getChildAt(2).performClick()
        val dial = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+4930000000", dial.dataString)
        // A tablet has no dialer and no messaging app: the phone and SMS rows say so.
        shadowOf(app.activity.application).checkActivities(true)
        rows.getChildAt(2).performClick()
        rows.getChildAt(3).performClick()
        app.frames()
        assertTrue(app.allTexts().toString(), "No app found to open this." in app.allTexts())
    }

    @Test
    fun rideUpdateChannelsAreSwitchedAndReadBack() {
        val app = account()
        val sent = mutableListOf<String>()
        // Captures event names from here on, so the account screen's earlier events are not
        // counted.
        AnalyticsTracker.backend = { sent += it.eventName }
        app.click("Ride updates")
        app.toggle("SMS")
        // Switching SMS on adds it beside e-mail; order is not checked.
        assertEquals(setOf("sms", "email"), server.selectedChannels.toSet())
        app.back()
        app.click("Ride updates")
        app.toggle("E-mail")
        // Switching e-mail off leaves only SMS, here in that exact order.
        assertEquals(listOf("sms"), server.selectedChannels)
        // Only the switch events are kept, one per toggle, in toggle order.
        assertEquals(listOf("A_ride_updates_sms_on", "A_ride_updates_email_off"), sent.filter { "_on" in it || "_off" in it })
    }

    @Test
    fun marketingChannelsAreSwitchedAndReadBack() = runBlocking {
        // Reads the current push setting first, so the test holds whichever way it starts.
        val push = marketingmodule.MarketingModule.instance.isPushEnabled()
        val app = AppDriver.launch()
        app.navigate(destination.Settings.Marketing)
        val sent = mutableListOf<String>()
        AnalyticsTracker.backend = { sent += it.eventName }
        app.toggle("Push notifications")
        assertEquals(!push, marketingmodule.MarketingModule.instance.isPushEnabled())
        assertEquals(listOf(if (push) "A_marketing_settings_push_off" else "A_marketing_settings_push_on"), sent.filter { "_push_" in it })
    }

    @Test
    fun anApiErrorWithAMessageBecomesASupportMessage() = runBlocking {
        val notifier = SupportNotifier()
        val handler = ApiErrorSupportHandler(notifier)
        // Status 500 does not match, even with a message present.
        assertFalse(handler.matches(listOf(ApiError("payment_declined", "Please call us")), 500))
        // At 422, a list containing an error with a message matches, and that message goes to the
        // notifier; `first()` waits for it.
        assertTrue(handler.matches(listOf(ApiError("unknown", ""), ApiError("payment_declined", "Please call us")), 422))
        assertEquals("Please call us", notifier.messageFlow.first())
    }
}
