/*
 * Checks form and contact rules directly on their state classes and actions, without launching the
 * app. It covers when the e-mail and name editors may save, which phone numbers the login sends on
 * or the editor treats as new, and which contact fields become action rows.
 */
package account

import app.edit.phonenumber.PhoneNumberState
import app.editemail.EditEmailState
import app.ride.component.ContactData
import app.strings.CommonStrings
import contact.ContactDetailsFragment
import editname.EditNameState
import kotlinx.coroutines.runBlocking
import login.actions.SendPhoneNumberAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ServerReplacement

@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {

    @Test
    fun saveNeedsAChangedNonBlankValueUnlessBlankIsAllowed() {
        // A changed, non-blank address may be saved. The same address or a blank one may not,
        // unless blank is allowed, where an empty value passes.
        assertTrue(EditEmailState.Ready("b@example.org", "a@example.org", allowBlank = false).isSubmittable)
        assertFalse(EditEmailState.Ready("a@example.org", "a@example.org", allowBlank = false).isSubmittable)
        assertFalse(EditEmailState.Ready(" ", "a@example.org", allowBlank = false).isSubmittable)
        assertTrue(EditEmailState.Ready("", "a@example.org", allowBlank = true).isSubmittable)
        // Four non-empty names that differ from the last two may be saved. An empty one, or the
        // two-argument form, may not.
        assertTrue(EditNameState.ReadyState("Alex", "Smith", "Alex", "Rider").canSave)
        assertFalse(EditNameState.ReadyState("Alex", "", "Alex", "Rider").canSave)
        assertFalse(EditNameState.ReadyState("Alex", "Rider").canSave)
    }

    @Test
    fun phoneNumbersOfTheWrongFormatAreRefused() = runBlocking {
        val send = SendPhoneNumberAction(ServerReplacement())
        // A malformed number is refused before any captcha; a well-formed one moves on to the
        // captcha.
        assertEquals(SendPhoneNumberAction.Result.InvalidNumber, send("0151-CALL-ME"))
        assertTrue(send("+49 151 23456789") is SendPhoneNumberAction.Result.CaptchaRequired)
        val editing = PhoneNumberState.NotVerified(phoneNumberHint = "+4915100000001")
        // The number already shown as the hint and a blank entry both count as not new; only a
        // different number does.
        assertFalse(editing.isNewPhoneNumber("+4915100000001"))
        assertFalse(editing.isNewPhoneNumber("  "))
        assertTrue(editing.isNewPhoneNumber("+4915100000003"))
    }

    @Test
    fun blankContactFieldsGetNoRow() {
        // The whitespace, null and empty fields give no row, so six fields give three rows, in the
        // order checked.
        val data = ContactData("Marktweg 3", " ", null, "+4915100000099", "", "http://localhost/help/faq")
        val rows = ContactDetailsFragment().buildContactActions(data).map { it.label }
        assertEquals(listOf(CommonStrings.addressLabel, CommonStrings.smsLabel, CommonStrings.linkLabel), rows)
    }
}
