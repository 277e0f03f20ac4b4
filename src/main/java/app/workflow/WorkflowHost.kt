/*
 * Connects a FragmentActivity to a WorkflowViewModel, which it obtains lazily. It passes launch
 * intents, new intents and back presses to the view model, and attaches or detaches a
 * WorkflowCommandExecutor as its command handler. start installs a splash screen that stays up
 * while the view model reports it active and then exits with a circular reveal. Next it hands over
 * the launch intent, then mirrors loadingFlow into a loading dialog.
 */
package app.workflow

import android.animation.Animator
import android.content.Intent
import android.view.ViewAnimationUtils
import androidx.appcompat.app.AlertDialog
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.ViewModelProvider
import app.navigation.NavigationHostFragment
import app.lifecycle.observeObservable
import ui.navigation.fragment.Navigator

class WorkflowHost(private val activity: FragmentActivity) {
    /**
     * lazy defers the ViewModelProvider lookup until first use, and every later call returns the
     * same instance.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(activity, ViewModelFactory(activity)).get(WorkflowViewModel::class.java)
    }

    fun navigator(): Navigator {
        return resolveViewModel()
    }

    fun getWorkflowFragment(): Fragment? {
        return findWorkflowFragment()?.currentFragment
    }

    fun findWorkflowFragment(): NavigationHostFragment? {
        return activity.supportFragmentManager.findFragmentById(app.R.id.container) as? NavigationHostFragment
    }

    fun start() {
        // Splash setup runs first, so its keep-on-screen condition is in place before the intent
        // is handled.
        setupSplashScreen()

        activity.intent?.let { resolveViewModel().handleIntent(it) }

        observeLoading(resolveViewModel())
    }

    fun onNewIntent(intent: Intent) {
        resolveViewModel().handleIntent(intent)
    }

    fun attachCommandHandler() {
        resolveViewModel().setCommandHandler(WorkflowCommandExecutor(activity))
    }

    /**
     * Passing null detaches the handler, so commands are no longer sent to this activity's
     * executor.
     */
    fun detachCommandHandler() = resolveViewModel().setCommandHandler(null)

    fun onBackPressed() {
        resolveViewModel().handleBackPressed()
    }

    private fun resolveViewModel(): WorkflowViewModel {
        return viewModelLazy.value
    }

    private fun observeLoading(viewModel: WorkflowViewModel) {
        activity.observeObservable(viewModel.loadingFlow) { isLoading ->
            if (isLoading) showDialog()
            else dismissDialog()
        }
    }

    private var dialog: AlertDialog? = null
    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * A dialog is created only when none exists, so repeated true values show one dialog.
     * dismissDialog clears the field, so the next true builds a fresh one.
     */
    private fun showDialog() {
        if (dialog == null) {
            // The lambda given to Dialogs.loading calls onDialogDismissed on the view model.
            dialog = Dialogs.loading(activity) {
                resolveViewModel().onDialogDismissed()
            }
        }
    }

    private fun setupSplashScreen() {
        // Handle the splash screen transition.
        val splashScreen = activity.installSplashScreen()
        // The splash stays on screen while this returns true, and isSplashActive is read again
        // each time the condition is checked.
        splashScreen.setKeepOnScreenCondition { shouldKeepSplash() }
        splashScreen.setOnExitAnimationListener { splashScreenView ->
            animateSplashExit(splashScreenView)
        }
    }

    private fun shouldKeepSplash(): Boolean {
        return resolveViewModel().isSplashActive
    }

    private fun animateSplashExit(splashScreenView: SplashScreenViewProvider) {
        // Create a circular reveal animator
        val centerX = splashScreenView.view.width / 2
        val centerY = splashScreenView.view.height / 2
        // Example: a 1080 by 1920 view gives a center of 540, 960 and a start radius of hypot(540,
        // 960) ≈ 1101.5, the distance to a corner, so the circle starts out covering the whole
        // view.
        val startRadius = kotlin.math.hypot(centerX.toDouble(), centerY.toDouble()).toFloat()
        val endRadius = 0f

        val circularReveal = ViewAnimationUtils.createCircularReveal(
            splashScreenView.view,
            centerX,
            centerY,
            startRadius,
            endRadius
        )

        circularReveal.apply {
            // The circle shrinks from that radius to 0 over 500 ms.
            duration = 500
            interpolator = FastOutSlowInInterpolator()
            addListener(SplashExitListener(splashScreenView))
            start()
        }
    }

    class SplashExitListener(
        private val splashScreenView: SplashScreenViewProvider
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        /**
         * The splash view is removed only after the circle has shrunk to nothing.
         */
        override fun onAnimationEnd(animation: Animator) {
            // Remove the splash screen view after the animation finishes
            splashScreenView.remove()
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
}
