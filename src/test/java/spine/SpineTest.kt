/*
 * Checks the app's frame around its screens: the start destination, the drawer's header and items,
 * back handling and logout. The root destination is read from the NavigationHostFragment in the
 * activity's container, and WorkflowDetector is asked directly for the start destination after
 * onboarding and sign-in state change.
 */
package spine

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import app.auth.UserAuthRepository
import app.component.AppComponent
import app.navigation.NavigationHostFragment
import app.map.ui.RideCreationFragment
import app.onboarding.OnboardingPreferences
import app.workflow.WorkflowDetector
import core.AppSettings
import destination.Home
import destination.OnboardingEntry
import destination.Personal
import legal.LegalFragment
import menu.NavigationItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import support.AppDriver

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SpineTest {

    /**
     * Reads the "destination" argument of the NavigationHostFragment in the container; the cast
     * throws if another fragment is there.
     */
    private fun rootDestination(app: AppDriver) =
        (app.activity.supportFragmentManager.findFragmentById(app.activity.binding.container.id) as NavigationHostFragment)
            .requireArguments().getSerializable("destination")

    @Test
    fun startShowsHomeAndTheServerUserInTheDrawer() {
        val app = AppDriver.launch()
        assertEquals(Home, rootDestination(app))
        val header = app.activity.binding.navigationView.binding.navDrawerHeader
        // The header shows the signed-in user's name and email as the server gave them.
        assertEquals("Alex Rider", header.navigationHeaderName.text.toString())
        assertEquals("alex.rider@example.org", header.navigationHeaderEmail.text.toString())
        val menu = app.activity.binding.navigationView.binding
        assertEquals("Log out", menu.logoutButton.text.toString())
        assertEquals("Licenses", menu.licensesTextView.text.toString())
    }

    @Test
    fun drawerItemOpensItsScreenAndClosesTheDrawer() {
        val app = AppDriver.launch()
        app.openDrawerItem(NavigationItem.LEGAL)
        assertTrue(app.screen is LegalFragment)
        // Opening an item also closes the drawer.
        assertFalse(app.activity.binding.drawerLayout.isDrawerOpen(GravityCompat.START))
        assertTrue(app.texts().containsAll(listOf("Terms of service", "Imprint")))
    }

    @Test
    fun backClosesTheDrawerFirstThenLeavesTheScreenThenTheApp() {
        val app = AppDriver.launch()
        app.navigate(destination.Legal)
        // The drawer is opened through its repository, not a gesture; frames let it show.
        AppComponent.instance.drawerRepository.openDrawer()
        app.frames()
        // The first back only closes the drawer and keeps the legal screen.
        app.back()
        assertFalse(app.activity.binding.drawerLayout.isDrawerOpen(GravityCompat.START))
        assertTrue(app.screen is LegalFragment)
        app.back()
        // The second back leaves the screen for the ride-creation map, with the app still running.
        assertTrue(app.screen is RideCreationFragment)
        assertFalse(app.activity.isFinishing)
        app.back()
        // The third back finishes the activity.
        assertTrue(app.activity.isFinishing)
    }

    @Test
    fun logoutAfterConfirmationLeadsToTheLogin() {
        val app = AppDriver.launch()
        app.activity.binding.navigationView.binding.logoutButton.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Logout takes effect only after the positive button of the confirmation.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.frames()
        assertEquals(null, UserAuthRepository.instance.currentUser())
        assertEquals(Personal, rootDestination(app))
    }

    @Test
    fun firstScreenIsOnboardingUntilSeenThenLoginWithoutUserElseHome() {
        // Launch sets up the app's singletons; with the defaults the user is signed in and
        // onboarding has been seen.
        AppDriver.launch()
        val auth = UserAuthRepository.instance
        // A preference bound to shared preferences and the auth repository, set by hand below.
        val seen = OnboardingPreferences().didShowOnboardingPreference(AppSettings.instance.sharedPreferences(), auth)
        assertEquals(Home, WorkflowDetector().startDestination())
        seen.setValue(false)
        // Unseen onboarding comes first, before any sign-in check.
        assertEquals(OnboardingEntry, WorkflowDetector().startDestination())
        seen.setValue(true)
        auth.signOut()
        // Seen onboarding without a user leads to the login.
        assertEquals(Personal, WorkflowDetector().startDestination())
    }
}
