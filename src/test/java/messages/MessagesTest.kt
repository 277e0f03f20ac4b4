/*
 * Feeds push messages into `PushMessagingService` and checks the message center inbox, drawer
 * badge, fallback notification, onboarding and notification permission prompt. `push` builds a new
 * service for each message from key-value pairs, and `news` adds the keys that put a titled
 * message into the inbox. Compose screens are reached through the semantics trees under each
 * `ViewRootForTest`, found by walking the view hierarchy in `perform` and `weight`. Frames advance
 * only through the driver's `frames()`. Most message tests start by opening the message center and
 * opting in there.
 */
package messages

import android.Manifest
import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import app.navigation.NavigationHostFragment
import app.R
import app.onboarding.OnboardingFragment
import app.permission.rationale.PermissionRationaleFragment
import app.push.PushMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.urbanairship.messagecenter.MessageCenter
import core.AppSettings
import destination.Home
import destination.Onboarding
import menu.NavigationItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import support.AppDriver

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MessagesTest {
    /**
     * Gives access to system services and granted permissions for the whole test.
     */
    private val application = RuntimeEnvironment.getApplication()

    /**
     * Each push creates a fresh service instance, so no state carries between pushes in the
     * service itself.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(PushMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(bundleOf(*data)))

    /**
     * Extra pairs follow the fixed keys, so a test can add keys such as an expiration.
     */
    private fun news(id: String, title: String, vararg more: Pair<String, String>) =
        push("_uamid" to id, "com.urbanairship.title" to title, "com.urbanairship.push.ALERT" to "Hello", *more)

    /** Opens the message center from the drawer and opts in there. */
    private fun openMessageCenter(): AppDriver = AppDriver.launch().apply {
        openDrawerItem(NavigationItem.MESSAGE_CENTER)
        // Finds the opt-in button by its text and clicks it or its nearest clickable ancestor.
        perform(activity.window.decorView, SemanticsActions.OnClick) { it.text == "Enable marketing messages" }
        frames()
    }

    /**
     * Reads the destination the container's host fragment was opened with. The cast fails if
     * another fragment holds the container.
     */
    private fun rootDestination(app: AppDriver) =
        (app.activity.supportFragmentManager.findFragmentById(app.activity.binding.container.id) as NavigationHostFragment)
            .requireArguments().getSerializable("destination")

    /**
     * The badge is the end drawable, index 2 of start, top, end and bottom.
     */
    private fun badgeShown(app: AppDriver) =
        (app.activity.binding.navigationView.itemView(NavigationItem.MESSAGE_CENTER) as TextView).compoundDrawablesRelative[2] != null

    /**
     * Several text entries are joined with ", "; a node with no text gives null.
     */
    private val SemanticsNode.text get() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }
    private val SemanticsNode.description get() = config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString()

    /** Runs the action of the first composable that matches, or of its nearest ancestor that has it. */
    private fun perform(view: View, action: SemanticsPropertyKey<AccessibilityAction<() -> Boolean>>, match: (SemanticsNode) -> Boolean): Boolean {
        // Only Compose roots are searched. Any other view is passed on to its children below.
        if (view is ViewRootForTest) {
            // Depth first, parent before children: the first matching node wins.
            fun find(node: SemanticsNode): SemanticsNode? = if (match(node)) node else node.children.firstNotNullOfOrNull(::find)
            var node = find(view.semanticsOwner.unmergedRootSemanticsNode) ?: return false
            // Climbs until a node carries the action. Reaching the root without one gives false.
            while (node.config.getOrNull(action) == null) node = node.parent ?: return false
            // Returns the action's own result, so a handler returning false lets the search go on
            // to later views.
            return node.config[action].action!!.invoke()
        }
        // Children are tried in order, and the search stops at the first that performs the action.
        return view is ViewGroup && (0 until view.childCount).any { perform(view.getChildAt(it), action, match) }
    }

    /** The font weight of the composable under [view] that shows [text]; unread titles are bold. */
    private fun weight(view: View, text: String): FontWeight? = when (view) {
        is ViewRootForTest -> {
            // Matches on the full joined text, so a node with several text entries needs them all.
            fun find(node: SemanticsNode): SemanticsNode? = if (node.text == text) node else node.children.firstNotNullOfOrNull(::find)
            find(view.semanticsOwner.unmergedRootSemanticsNode)?.let { node ->
                mutableListOf<TextLayoutResult>().also { node.config[SemanticsActions.GetTextLayoutResult].action!!(it) }.single().layoutInput.style.fontWeight
            }
        }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { weight(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun pushWithMessageIdLandsInTheInboxAndTheDrawerBadge() {
        val app = openMessageCenter()
        // An empty inbox shows its placeholder before any push.
        assertTrue(app.texts().contains("No messages"))
        news("m1", "Ride news")
        app.frames()
        assertTrue(app.texts().contains("Ride news"))
        // One message replaces the placeholder and shows the drawer badge.
        assertFalse(app.texts().contains("No messages"))
        assertTrue(badgeShown(app))
    }

    @Test
    fun pushWithPlainBodyPostsTheFallbackNotification() {
        AppDriver.launch()
        // A push with these keys and no message id goes to the fallback notification, not the
        // inbox.
        push("gcm.n.e" to "1", "gcm.n.title" to "T", "gcm.n.body" to "Body")
        val manager = application.getSystemService(NotificationManager::class.java)!!
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("fcm_fallback_notification_channel", notification.channelId)
        assertEquals("Body", notification.extras.getCharSequence("android.text").toString())
        // The fallback channel is created with the name checked here.
        assertEquals("Miscellaneous", manager.getNotificationChannel("fcm_fallback_notification_channel").name)
    }

    @Test
    fun deletingAMessageAfterConfirmation() {
        val app = openMessageCenter()
        news("m1", "Ride news")
        app.frames()
        // A long click starts selection with one message chosen.
        perform(app.activity.window.decorView, SemanticsActions.OnLongClick) { it.text == "Ride news" }
        app.frames()
        assertTrue(app.texts().contains("1 selected"))
        perform(app.activity.window.decorView, SemanticsActions.OnClick) { it.description == "Delete message" }
        app.frames()
        // The confirmation is a separate dialog window, so its texts are searched in its own decor
        // view.
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(app.texts(dialog).contains("Delete 1 message?"))
        perform(dialog, SemanticsActions.OnClick) { it.text == "Delete" }
        app.frames()
        assertTrue(app.texts().contains("No messages"))
        // Deleting removes the message from the library's inbox, not only from the list.
        assertTrue(MessageCenter.shared().inbox.messages.isEmpty())
    }

    @Test
    fun onboardingIsShownUntilContinued() {
        // Clears the flag so the app starts on onboarding. The permission is granted first, so
        // continuing asks nothing.
        AppSettings.instance.sharedPreferences().edit().putBoolean("didShowOnboarding", false).apply()
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val app = AppDriver.launch()
        assertTrue(app.screen is OnboardingFragment)
        assertTrue(app.texts().containsAll(listOf("Welcome aboard", "1", "2", "3", "Continue")))
        perform(app.activity.window.decorView, SemanticsActions.OnClick) { it.text == "Continue" }
        app.frames()
        assertEquals(Home, rootDestination(app))
        // A new launch also starts at home, so the flag was saved.
        assertEquals(Home, rootDestination(AppDriver.launch()))
    }

    @Test
    fun expiredMessagesAreDropped() {
        val app = openMessageCenter()
        // The message with the expiration key is left out, while the other one is listed.
        news("old", "Past offer", "com.urbanairship.push.EXPIRATION" to "1")
        news("new", "Ride news")
        app.frames()
        assertTrue(app.texts().contains("Ride news"))
        assertFalse(app.texts().contains("Past offer"))
    }

    @Test
    fun theBadgeShowsWhileAnyMessageIsUnread() {
        val app = openMessageCenter()
        news("m1", "Ride news")
        news("m2", "More news")
        app.frames()
        // Both unread titles are bold before either is opened.
        assertEquals(listOf(FontWeight.Bold, FontWeight.Bold), listOf("Ride news", "More news").map { weight(app.activity.window.decorView, it) })
        perform(app.activity.window.decorView, SemanticsActions.OnClick) { it.text == "Ride news" }
        app.frames()
        // Opening a message puts its title in the toolbar and shows its alert text as the body.
        assertEquals("Ride news", app.activity.findViewById<Toolbar>(R.id.toolbar)!!.title)
        assertTrue(app.texts().contains("Hello"))
        // Back from a screen on top, the message's new view has the title again.
        app.navigate(destination.Contact)
        app.back()
        assertEquals("Ride news", app.activity.findViewById<Toolbar>(R.id.toolbar)!!.title)
        app.back()
        // Going back marks the opened message read. The badge stays because the other one is still
        // unread.
        assertTrue(MessageCenter.shared().inbox.getMessage("m1")!!.isRead)
        assertTrue(badgeShown(app))
        perform(app.activity.window.decorView, SemanticsActions.OnLongClick) { it.text == "More news" }
        app.frames()
        // The check mark: the one button without a label.
        perform(app.activity.window.decorView, SemanticsActions.OnClick) {
            // Relies on the check mark being the only clickable leaf with neither text nor
            // description.
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.children.isEmpty() && it.text == null && it.description == null
        }
        app.frames()
        assertTrue(MessageCenter.shared().inbox.getMessage("m2")!!.isRead)
        // With every message read, the badge is gone.
        assertFalse(badgeShown(app))
    }

    @Test
    fun notificationPromptWaitsForTheAnswerAndTheRationaleClosesOnEveryAnswer() {
        AppSettings.instance.sharedPreferences().edit().putBoolean("didShowOnboarding", false).apply()
        val app = AppDriver.launch()
        // Continuing without the permission asks for it, and the screen stays on onboarding until
        // an answer comes.
        perform(app.activity.window.decorView, SemanticsActions.OnClick) { it.text == "Continue" }
        app.frames()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(app.activity).lastRequestedPermission.requestedPermissions.toList())
        assertTrue(app.screen is OnboardingFragment)

        // Reopening onboarding shows the prompt's two answers.
        app.navigate(Onboarding)
        assertTrue(app.texts().containsAll(listOf("Allow", "Not now")))
        // Denying still ends on onboarding.
        app.activity.findViewById<View>(R.id.denyButton)!!.performClick()
        app.frames()
        assertTrue(app.screen is OnboardingFragment)

        // Location is granted up front, so granting here goes on to the settings check.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        app.navigate(Onboarding)
        app.activity.findViewById<View>(R.id.grantButton)!!.performClick()
        // Without Play services the settings check fails on a background thread.
        repeat(50) { if (app.screen is PermissionRationaleFragment) { Thread.sleep(20); app.frames(5) } }
        assertTrue(app.screen is OnboardingFragment)
    }
}
