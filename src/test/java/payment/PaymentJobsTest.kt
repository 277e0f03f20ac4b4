/*
 * Drives the app's payment screens end to end under Robolectric, with the ServerReplacement state
 * as the backend and Billing.paid deciding whether a payment goes through. Each test starts from
 * the launcher activity built in start(), reaches a screen through the drawer, the navigator or a
 * click, and then reads and taps it only through texts(), click() and type(). These helpers walk
 * the activity window and every showing dialog, covering both classic views and Compose semantics
 * nodes. Each action ends in settle(), so asserts see the screen after its async work.
 * Billing.paid is global and is reset after every test.
 */
package payment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.FragmentActivity
import app.component.AppComponent
import app.ixvilin.failedpayment.newInstance
import app.navigation.AppNavigationConfig
import billing.Billing
import com.dormeria.ui.screens.main.MainActivity
import destination.Credits
import destination.CreditCards
import destination.Destination
import destination.Discount
import destination.Paypal
import destination.PaypalFlow
import destination.PersonalDiscountDialog
import destination.SepaList
import menu.NavigationItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import server.ServerReplacement
import ui.navigation.fragment.NavigatorProvider

/** Each payment job from the start: the launcher activity, the drawer or the navigator. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PaymentJobsTest {
    /**
     * Built and set up in start(); every helper reaches the activity through it.
     */
    private lateinit var controller: ActivityController<FragmentActivity>
    /**
     * Read anew on each access, so it follows the controller's current activity.
     */
    private val activity get() = controller.get()
    /**
     * The cast assumes the app's API service is a ServerReplacement and throws ClassCastException
     * otherwise; its state is what the tests check for credits, discounts, methods and rides.
     */
    private val server get() = (AppNavigationConfig.instance.apiService as ServerReplacement).state

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Resolves the activity the app declares for the launcher intent, so the test starts where
        // a real launch would; first() throws if none is declared.
        val name = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo.name
        // The launcher class is only known by name at runtime, hence the unchecked cast; setup()
        // takes the activity through creation to resumed and visible.
        @Suppress("UNCHECKED_CAST")
        controller = Robolectric.buildActivity(Class.forName(name) as Class<FragmentActivity>, launcher.setClassName(app, name)).setup()
        // Lets the start screen's posted and background work finish before any test reads it.
        settle()
    }

    @After
    fun unpaid() {
        // Several tests switch this global flag on, so resetting it makes the next test start with
        // declined payments.
        Billing.paid = false
    }

    @Test
    fun theOverviewShowsSixCardsAndRedeemsAServiceCreditCode() {
        (activity as MainActivity).apply {
            // Opens the drawer through the repository instead of a swipe; settle lets it finish
            // before the menu item is clicked.
            AppComponent.instance.drawerRepository.openDrawer()
            settle()
            binding.navigationView.itemView(NavigationItem.PAYMENT).performClick()
        }
        settle()
        // The full text list is the failure message, so a missing entry shows what the screen held
        // instead.
        listOf("Payment methods", "Visa ••4242, 12/30", "0 credits", "Personal discounts", "Service credit", "Payment account", "alex.rider@example.org")
            .forEach { assertTrue("$it in ${texts()}", it in texts()) }
        click("Credits")
        click("Redeem a code")
        // An invalid code comes first: its error must show before the valid code is tried.
        type("zz99")
        click("Redeem")
        assertTrue("This code is not valid" in texts())
        type("abcd-efgh-jklm-npqr")
        click("Redeem")
        assertTrue("Your code was redeemed." in texts())
        // The valid code must raise the server's service credit to 500.
        assertEquals(500, server.serviceCredit)
    }

    @Test
    fun thePromoScreenRedeemsTheCodeItIsOpenedWith() {
        // The code comes through the destination, so opening the screen alone must redeem it with
        // no typing.
        open(Discount("ABCD-EFGH-JKLM-NPQR"))
        assertTrue("Your code was redeemed." in texts())
        assertEquals(500, server.serviceCredit)
    }

    @Test
    fun creditsAreRefusedUnpaidAndBoughtWhenPaid() {
        open(Credits)
        // Unpaid, Continue and Confirm end in a decline and the server's credits stay 0.
        click("Continue")
        click("Confirm")
        assertTrue("Payment declined" in texts())
        assertEquals(0, server.credits)
        // Switching the flag before dismissing the error lets the same screen retry with a payment
        // that succeeds.
        Billing.paid = true
        click("OK")
        click("Continue")
        click("Confirm")
        assertTrue("You bought 10 credits." in texts())
        assertEquals(10, server.credits)
    }

    @Test
    fun aPersonalDiscountIsBoughtOnlyWhenPaid() {
        open(PersonalDiscountDialog)
        click("Buy")
        assertTrue("${texts()}", "Payment declined" in texts())
        Billing.paid = true
        click("OK")
        click("Buy")
        // Exactly one discount is recorded, so the declined attempt left none behind.
        assertEquals(listOf("pd-month"), server.personalDiscounts.map { it.typeId })
    }

    @Test
    fun cardsAreListedAndAddLeavesForTheCardScreen() {
        open(CreditCards)
        assertTrue("Visa ••4242, 12/30" in texts())
        // After the add button the card text is gone, showing another screen replaced the list.
        activity.requireViewById<View>(app.R.id.addButton).performClick()
        settle()
        assertFalse("Visa ••4242, 12/30" in texts())
    }

    @Test
    fun aPaypalAccountIsDeletedAfterConfirmLeavingTheEmptyList() {
        open(Paypal)
        // The delete button opens a confirmation whose button is the Delete text clicked next.
        activity.requireViewById<View>(app.R.id.deleteButton).performClick()
        settle()
        click("Delete")
        assertTrue("You have not added a PayPal account yet." in texts())
        assertTrue(server.paymentMethods.none { it.paymentMethodType == "paypal" })
    }

    @Test
    fun addingPaypalFailsUnpaidAndSavesTheAccountWhenPaid() {
        open(PaypalFlow)
        assertTrue("Continue in PayPal to add your account." in texts())
        // Pausing and resuming the activity stands for coming back from PayPal; unpaid, the return
        // counts as a cancel.
        controller.pause().resume()
        settle()
        assertTrue("PayPal was cancelled. The account was not added." in texts())
        Billing.paid = true
        click("Retry")
        controller.pause().resume()
        settle()
        assertEquals(2, server.paymentMethods.count { it.paymentMethodType == "paypal" })
        // The waiting text must be gone, so the screen left the PayPal step once the account was
        // saved.
        assertFalse("Continue in PayPal to add your account." in texts())
    }

    @Test
    fun aSepaMandateIsDeletedAfterConfirm() {
        open(SepaList)
        click("DE89 •••• 3000")
        click("Delete")
        // A further confirmation follows the Delete action; its accept button is found by this
        // text.
        click("Positive button")
        assertTrue("You have not added a bank account yet." in texts())
    }

    @Test
    fun aSepaMandateIsEmailedWithItsSubject() {
        open(SepaList)
        click("DE89 •••• 3000")
        click("E-mail about the mandate")
        // The started intent wraps the mail intent in EXTRA_INTENT as a chooser does; !! fails the
        // test if none was started.
        val email = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("SEPA mandate DE89 •••• 3000", email.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(listOf("privacy@example.org"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun failedPaymentsArePaidThroughThreeDSecureWhenPaid() {
        open(destination.Payment)
        // The PaymentFragment sits among the children of the activity's top fragments; first()
        // throws if the destination did not show it.
        val parent = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it.javaClass.simpleName == "PaymentFragment" }
        var result: String? = null
        // Records the request key the added fragment reports when it finishes; result stays null
        // until then.
        parent.childFragmentManager.setFragmentResultListener("k", parent) { key, _ -> result = key }
        // A fresh id lets the fragment's root view serve as the container for the fragment added
        // next.
        parent.requireView().id = View.generateViewId()
        // commitNow adds the fragment built with key k at once, so its result reaches the listener
        // above.
        parent.childFragmentManager.beginTransaction().add(parent.requireView().id, newInstance("k")).commitNow()
        settle()
        // Tapping the current method opens the choice; picking the other card must relabel the pay
        // button.
        click("Pay by Visa *4242")
        click("Mastercard *3220")
        assertTrue("${texts()}", "Pay by Mastercard *3220" in texts())
        // The amount is not fixed by the test, so the pay button is found by its prefix.
        click(texts().first { it.startsWith("Pay €") })
        assertTrue("${texts()}", "The payment did not go through." in texts())
        Billing.paid = true
        click("Retry")
        // The paid retry reports back under key k, and no ride on the server keeps a failed
        // payment.
        assertEquals("k", result)
        assertTrue(server.rides.values.none { it.failedPayment != null })
    }

    private fun open(destination: Destination) {
        (activity as NavigatorProvider).navigator().navigate(destination)
        settle()
    }

    /** Lets the main looper (and its clock) and the screens' IO work run until the screen stays the same. */
    private fun settle() {
        // Null at first, so the first round never counts as stable.
        var before: List<String>? = null
        var stable = 0
        repeat(100) {
            // Each round advances the main looper's clock by 50 ms and runs what is due, then
            // sleeps 10 ms so work on other threads can post back.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
            val now = texts()
            // Any change resets the count. Example: the same texts from round 1 onwards give
            // counts 0, 1, 2, 3, 4, 5 and return in round 6; if the screen never settles, the loop
            // gives up after 100 rounds without failing.
            stable = if (now == before) stable + 1 else 0
            if (stable == 5) return
            before = now
        }
    }

    private fun roots(): List<View> =
        listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter(Dialog::isShowing).map { it.window!!.decorView }

    private fun texts(): List<String> = roots().flatMap { texts(it) }

    /**
     * A hidden view yields nothing for its whole subtree; a Compose host yields every semantics
     * node's text, a TextView its trimmed non-blank text, and any other group its children in
     * order.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // The unmerged tree lists each text node on its own instead of merging it into its
        // clickable parent.
        view is ViewRootForTest -> nodes(view.semanticsOwner.unmergedRootSemanticsNode).flatMap { it.texts() }
        view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A node without a Text property gives an empty list.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * The same walk as texts(), but it keeps the nodes themselves for click() and type() to act
     * on.
     */
    private fun composeNodes(view: View): List<SemanticsNode> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> nodes(view.semanticsOwner.unmergedRootSemanticsNode)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Unlike texts(), this does not descend into Compose hosts.
     */
    private fun textViews(view: View): List<TextView> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the last shown text (dialogs lie on top): its view or the clickable around it, or its composable. */
    private fun click(text: String) {
        // Matches any single line of a view's text, so a multi-line label is clicked by one of its
        // lines; the last match belongs to the topmost root.
        val view = roots().flatMap { textViews(it) }.lastOrNull { text in it.text.lines() }
        if (view != null) {
            // Walks up from the text view to the first clickable view, itself included; first()
            // throws if none is clickable.
            generateSequence(view as View) { it.parent as? View }.first { it.isClickable }.performClick()
        } else {
            // Compose fallback: last() throws if the text appears nowhere; the action of the
            // nearest node up the parent chain that has OnClick is invoked directly.
            val node = roots().flatMap { composeNodes(it) }.last { text in it.texts() }
            generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        }
        settle()
    }

    /** Replaces the text of the shown text field. */
    private fun type(text: String) {
        // The last node that accepts SetText is taken as the shown field, and its whole text is
        // replaced.
        roots().flatMap { composeNodes(it) }.last { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        settle()
    }
}
