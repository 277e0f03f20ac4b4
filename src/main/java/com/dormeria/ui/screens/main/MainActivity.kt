/*
 * Runs the app's main screen: a layout with a navigation drawer, whose content area is driven by a
 * WorkflowHost, plus app-wide snackbars, dialogs and prompts. onCreate inflates the layout and
 * starts the host. It then fits window insets, wires the drawer controls and binds each view
 * model's streams to dialogs, snackbars, drawer items and navigation, and only after that injects
 * drawerRepository. A drawer menu selection records an analytics event, navigates through the
 * host's navigator and closes the drawer. The lifecycle callbacks attach and detach the host's
 * command handler, refresh notifications, run the update check and feed the startup and resume
 * trackers.
 */
package com.dormeria.ui.screens.main

import analytics.AccountMenuClicked
import analytics.IxviLinMenuClicked
import analytics.ImprintClicked
import analytics.LegalMenuClicked
import analytics.LogoutCancelled
import analytics.LogoutClicked
import analytics.LogoutConfirmed
import analytics.MessageCenterMenuClicked
import analytics.PaymentMenuClicked
import analytics.PromosMenuClicked
import analytics.ReferralsMenuClicked
import analytics.SupportMenuClicked
import analytics.TicketsMenuClicked
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.R
import app.component.AppComponent
import app.legal.SuppressedPrompt
import app.onboarding.host.HostedScreen
import app.repository.DrawerRepository
import app.ui.helpers.BackHandler
import app.ui.helpers.isNightMode
import app.workflow.WorkflowHost
import appearance.DarkAppearance
import appearance.LightAppearance
import com.bumptech.glide.Glide
import databinding.ActivityMainBinding
import destination.Booking
import destination.Contact
import destination.Content
import destination.DestinationFactory
import destination.Discount
import destination.Legal
import destination.Messages
import destination.Payment
import destination.Profile
import app.dialog.AlertDialogBuilder
import app.drawer.bindDrawer
import errors.ErrorViewModel
import extensions.openUrl
import extensions.setVisible
import flydebug.isFlyEnabled
import flydebug.setFlyEnabled
import flyoverlay.refreshFly
import home.InAppNotificationViewModel
import home.SessionViewModel
import home.TimeCheckViewModel
import home.applyTheme
import home.notificationAction
import ui.insets.EdgeToEdgeController
import kotlinx.coroutines.launch
import menu.NavigationItem
import monitoring.MonitoringComponent
import monitoring.StartTracker
import navigation.DestinationFragmentFactory
import navigation.FragmentFactoryProvider
import ui.navigation.fragment.Navigator
import ui.navigation.fragment.NavigatorProvider
import app.lifecycle.observe
import app.lifecycle.observeEvent
import app.optional.getOrNull
import prompts.TermsPrompt
import prompts.UnauthorizedPrompt
import prompts.UpdatePrompt
import resumetracking.ResumeTracker
import rideupdates.RideUpdatesViewModel
import rideupdates.RideUpdatesViewModelFactory
import sessionmonitoring.ResumeTrackingComponent
import snackbar.SnackbarHost
import snackbar.createComposeSnackbar
import terms.TermsViewModel
import terms.TermsViewModelFactory
import analytics.track
import appearance.trackAppearance
import uikit.DrawerConfig
import uikit.textWithPrimaryLinks
import app.R as CoreR
import app.R as DesignR

/**
 * Through SnackbarHost, NavigatorProvider and FragmentFactoryProvider it exposes three things: the
 * root coordinator layout for snackbars, the workflow host's navigator and a
 * DestinationFragmentFactory.
 */
class MainActivity :
    AppCompatActivity(),
    SnackbarHost,
    NavigatorProvider,
    FragmentFactoryProvider {

    /**
     * Assigned by AppComponent.instance.inject(this) in onCreate. Any use before that throws
     * UninitializedPropertyAccessException, so bindings set up earlier may only touch it inside
     * callbacks.
     */
    lateinit var drawerRepository: DrawerRepository
    /**
     * Each view model is created on first access by a ViewModelProvider scoped to this activity,
     * so it survives configuration changes. Most use the root component as factory, while terms
     * and ride updates use their own factory objects.
     */
    private val inAppNotificationViewModel by lazy {
        ViewModelProvider(this, AppComponent.instance.rootComponent).get(InAppNotificationViewModel::class.java)
    }
    private val termsViewModel by lazy {
        ViewModelProvider(this, TermsViewModelFactory).get(TermsViewModel::class.java)
    }
    private val drawerViewModel by lazy {
        ViewModelProvider(this, AppComponent.instance.rootComponent).get(DrawerViewModel::class.java)
    }
    private val sessionViewModel by lazy {
        ViewModelProvider(this, AppComponent.instance.rootComponent).get(SessionViewModel::class.java)
    }
    private val timeCheckViewModel by lazy {
        ViewModelProvider(this, AppComponent.instance.rootComponent).get(TimeCheckViewModel::class.java)
    }
    private val errorViewModel by lazy {
        ViewModelProvider(this, AppComponent.instance.rootComponent).get(ErrorViewModel::class.java)
    }
    private val rideUpdatesViewModel by lazy {
        ViewModelProvider(this, RideUpdatesViewModelFactory).get(RideUpdatesViewModel::class.java)
    }
    override val factory: DestinationFactory = DestinationFragmentFactory()
    private val updatePrompt: UpdatePrompt = UpdatePrompt.Default

    /**
     * workflowHost is lazy, so this works even though it is declared below. The first call creates
     * the WorkflowHost.
     */
    override fun navigator(): Navigator = workflowHost.navigator()

    /**
     * Reads binding, so it can only be called after onCreate has inflated the layout.
     */
    override fun snackbarRoot(): View = binding.rootCoordinatorLayout
    private val workflowHost by lazy { WorkflowHost(this) }

    /**
     * Both trackers come from their component singletons when the activity object is constructed,
     * before onCreate runs.
     */
    private val startupTracker: StartTracker = MonitoringComponent.instance.startTracker()
    private val resumeTracker: ResumeTracker = ResumeTrackingComponent.instance.resumeTracker()

    /**
     * Assigned in onCreate right after inflation, and every view lookup in this class goes through
     * it.
     */
    lateinit var binding: ActivityMainBinding

    /**
     * Only the update prompt's request code is handled, and its result goes to updatePrompt. Every other
     * request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            UpdatePrompt.Default.REQUEST_CODE -> {
                updatePrompt.onResult()
            }
        }
    }

    /**
     * Back press order: first close an open drawer, then let the current screen consume it if it
     * is a BackHandler, and only then fall back to the default behaviour.
     */
    override fun onBackPressed() {
        // The second check short-circuits. A screen that is not a BackHandler never has
        // onBackPressed called and counts as not consuming the press.
        if (drawerRepository.closeDrawer()) {
            return
        } else if (workflowHost.findWorkflowFragment().let { it is BackHandler && it.onBackPressed() }) {
            // current screen consumed back press
            return
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before the layout is inflated, so any theme it sets applies to the inflated
        // views.
        applyTheme(this)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Starts after setContentView, so the content views already exist when the host starts.
        workflowHost.start()
        setupWindowInsets()

        // Runs on every creation, including each recreation after a configuration change, so the
        // appearance is recorded again each time.
        if (isNightMode()) {
            trackAppearance(DarkAppearance)
        } else {
            trackAppearance(LightAppearance)
        }

        setupNavigation()
        bindViewModels()

        // bindDrawer and the drawer event observer below read drawerRepository right away rather
        // than in a callback, so they must come after this injection.
        AppComponent.instance.inject(this)

        bindDrawer(lifecycle, binding.drawerLayout, drawerRepository)
        // Every analytics event the drawer repository emits is passed to track through
        // NavigationEventLogger.
        observe(this, drawerRepository.events(), NavigationEventLogger)

        // Called after bindViewModels has already registered the drawer view model's observers.
        drawerViewModel.initialize()

        setupLegalTexts()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        workflowHost.onNewIntent(intent)
        // Android does not update getIntent on its own when a new intent arrives. Setting it here
        // makes later getIntent calls return this intent instead of the launch intent.
        setIntent(intent)
    }

    override fun onPostResume() {
        super.onPostResume()
        // The update check runs each time the activity finishes resuming. Its result comes back
        // through onActivityResult under the prompt's request code.
        updatePrompt.check(this)
    }

    override fun onResume() {
        super.onResume()
        // The notification refresh and the resume tracker run on every resume, not only the first.
        inAppNotificationViewModel.refresh()
        resumeTracker()
    }

    override fun onStart() {
        super.onStart()
        // Paired with detachCommandHandler in onStop, so the command handler is attached only
        // while the activity is started.
        workflowHost.attachCommandHandler()
        startupTracker.record()
    }

    override fun onStop() {
        workflowHost.detachCommandHandler()
        super.onStop()
    }

    /**
     * A null config counts as enabled. The drawer is locked only when a config exists and
     * isDrawerEnabled() returns false.
     */
    fun updateDrawerLock(config: DrawerConfig?) {
        if (config == null) {
            drawerRepository.unlock()
        } else if (config.isDrawerEnabled()) {
            drawerRepository.unlock()
        } else {
            drawerRepository.lock()
        }
    }

    private fun setupLegalTexts() {
        binding.navigationView.binding.imprintTextView.textWithPrimaryLinks(DesignR.string.terms_privacy)
        binding.navigationView.binding.licensesTextView.textWithPrimaryLinks(DesignR.string.licenses)
    }

    /**
     * The window keeps the system bars' space, so the screens stay below the action bar. applyInsets
     * comes after every view has been registered with fit.
     */
    private fun setupWindowInsets() {
        val fitter = EdgeToEdgeController(window)
        // FitInsetsConfigurator always yields InsetsConfig.TopBottom, so the navigation view gets
        // padding for both system bars whatever builder is passed.
        fitter.fit(binding.navigationView, FitInsetsConfigurator)
        fitter.applyInsets()
    }

    private fun setupNavigation() {
        binding.navigationView.setNavigationItemSelectedListener {
            dispatchMenuItem(it)
        }

        // The logout button only records the click and opens a confirmation. The actual logout
        // happens in the dialog's positive button.
        binding.navigationView.binding.logoutButton.setOnClickListener {
            track(LogoutClicked)
            showLogoutDialog()
        }

        binding.navigationView.binding.appNameTextView.apply {
            // The app name is inserted into the ride category title string.
            text = context.getString(DesignR.string.ride_category_title, getString(R.string.app_name))
            setOnLongClickListener {
                val context = it.context
                // The long press inverts the stored flag. For example, if it was off, isEnabled
                // becomes true, the flag is saved as on and the toast says enabled. refreshFly
                // then applies the new state, and returning true consumes the long click.
                val isEnabled = !isFlyEnabled(context)
                setFlyEnabled(context, isEnabled)
                Toast.makeText(
                    context,
                    "Acme Drift ${if (isEnabled) "enabled" else "disabled"}",
                    Toast.LENGTH_LONG
                ).show()
                refreshFly(context)
                true
            }
        }

        // Clicking the imprint records the event, lets the drawer view model handle it, then
        // closes the drawer.
        binding.navigationView.binding.imprintTextView.setOnClickListener {
            track(ImprintClicked)
            drawerViewModel.onImprintClicked()
            drawerRepository.closeDrawer(false)
        }
    }

    private fun bindMessages(viewModel: SessionViewModel) {
        // The unauthorized prompt is chosen again for each event, so suppression follows whichever
        // screen is current at that moment.
        observe(this, viewModel.sessionExpiredEvents()) {
            getUnauthorizedState().show(navigator())
        }
        observe(this, viewModel.sessionMessages()) {
            getUnauthorizedState().showMessage(it, MessageSnackbarDisplay(this@MainActivity))
        }
    }

    private fun bindErrors(viewModel: ErrorViewModel) {
        observeEvent(this, viewModel.errorEvents()) {
            AlertDialogBuilder(this)
                .setTitle(CoreR.string.error_title)
                .setMessage(CoreR.string.error_message)
                .setPositiveButton(DesignR.string.OK, null)
                .show()
        }
    }

    /**
     * For example, if the current hosted screen lists SuppressedPrompt.TermsOfService among its
     * behaviors, this returns TermsPrompt.Suppressed. Otherwise it returns TermsPrompt.Default.
     */
    private fun getTermsState(): TermsPrompt =
        if (hasFragmentOfType(SuppressedPrompt.TermsOfService)) TermsPrompt.Suppressed else TermsPrompt.Default

    private fun getUnauthorizedState(): UnauthorizedPrompt =
        if (hasFragmentOfType(SuppressedPrompt.Unauthorized)) UnauthorizedPrompt.Suppressed else UnauthorizedPrompt.Default

    /**
     * False when the current fragment is not a HostedScreen or has no behaviors.
     */
    private fun hasFragmentOfType(filterUpstreamFragmentsBehavior: SuppressedPrompt): Boolean {
        val currentUpstreamFragment = workflowHost.getWorkflowFragment() as? HostedScreen
        return currentUpstreamFragment?.behaviors?.contains(filterUpstreamFragmentsBehavior) == true
    }

    private fun bindTermsFragment(viewModel: TermsViewModel) {
        observe(this, viewModel.termsEvents()) {
            // The prompt variant is decided when each terms event arrives and is shown with the
            // activity's fragment manager.
            getTermsState().show(supportFragmentManager)
        }
    }

    private fun dispatchMenuItem(item: NavigationItem) {
        // Every handled item records its own analytics event first. Items not listed fall into
        // else and do nothing.
        when (item) {
            NavigationItem.ACCOUNT -> {
                track(AccountMenuClicked)
                navigator().navigate(Profile)
            }
            NavigationItem.MESSAGE_CENTER -> {
                track(MessageCenterMenuClicked)
                navigator().navigate(Messages)
            }
            NavigationItem.BOOKED_RIDES -> {
                track(IxviLinMenuClicked)
                navigator().navigate(Booking)
            }
            NavigationItem.PAYMENT -> {
                track(PaymentMenuClicked)
                navigator().navigate(Payment)
            }
            NavigationItem.PROMOS -> {
                track(PromosMenuClicked)
                navigator().navigate(Discount())
            }
            NavigationItem.REFERRALS -> {
                track(ReferralsMenuClicked)
                app.logging.Logger.warning(this, "no screen for referrals", null)
            }
            NavigationItem.LEGAL -> {
                track(LegalMenuClicked)
                navigator().navigate(Legal)
            }
            NavigationItem.SUPPORT -> {
                track(SupportMenuClicked)
                navigator().navigate(Contact)
            }
            NavigationItem.PUBLIC_TRANSPORT_MY_TICKETS -> {
                track(TicketsMenuClicked)
                navigator().navigate(Content)
            }
            else -> Unit
        }

        // Runs after the when for every item, including ones the when ignores, so any selection
        // closes the drawer.
        drawerRepository.closeDrawer(false)
    }

    private fun showLogoutDialog() {
        AlertDialogBuilder(this)
            .setTitle(CoreR.string.logout)
            .setMessage(CoreR.string.logout_message)
            .setPositiveButton(CoreR.string.logout) { _, _ ->
                track(LogoutConfirmed)
                // Only the positive button logs out. The negative button just records the
                // cancellation and lets the dialog close.
                drawerViewModel.logout()
            }
            .setNegativeButton(DesignR.string.CANCEL) { _, _ ->
                track(LogoutCancelled)
                /* Ignore and return. */
            }
            .show()
    }

    private fun bindDrawerState(viewModel: DrawerViewModel) {
        // The environment label is visible only when a name is present, and its text is set only
        // in that case.
        binding.navigationView.binding.environmentTextView.setVisible(viewModel.environmentName().isPresent)
        viewModel.environmentName().getOrNull()?.let {
            binding.navigationView.binding.environmentTextView.text = it
        }
        observe(this, viewModel.logo()) {
            // The elvis branch runs only when no logo is present and then loads the placeholder
            // drawable. When a logo exists, night mode picks darkUrl and day mode picks lightUrl.
            Glide.with(binding.navigationView.binding.logoImageView)
                .let { r ->
                    it.getOrNull()?.let { logo ->
                        r.load(
                            if (isNightMode()) {
                                logo.darkUrl()
                            } else {
                                logo.lightUrl()
                            }
                        )
                    } ?: r.load(CoreR.drawable.logo_placeholder)
                }.into(binding.navigationView.binding.logoImageView)
        }

        val navDrawerHeader = binding.navigationView.binding.navDrawerHeader
        // The product selection area is a Compose view, and its content is rendered by
        // NavDrawerHeaderContent.
        navDrawerHeader.navigationHeaderProductSelection.setContent {
            NavDrawerHeaderContent(viewModel, this@MainActivity).invoke()
        }

        observe(this, viewModel.userInfo(), NavDrawerHeaderTextUpdater(navDrawerHeader))

        observe(this, viewModel.productSelectionVisible(), ProductSelectionVisibilityObserver(navDrawerHeader))

        // The item is shown unless the state is Hidden. The third argument is true only for a
        // Visible state with unread messages: Visible with unread gives (true, true), while Hidden
        // gives (false, false).
        observe(this, viewModel.messageCenterState()) { state ->
            binding.navigationView.updateItem(
                NavigationItem.MESSAGE_CENTER,
                state != MessageCenterState.Hidden,
                state is MessageCenterState.Visible && state.hasUnread()
            )
        }

        // Each visibility stream drives exactly one drawer item.
        observe(this, viewModel.paymentVisible()) {
            binding.navigationView.updateItem(NavigationItem.PAYMENT, it)
        }

        observe(this, viewModel.promosVisible()) {
            binding.navigationView.updateItem(NavigationItem.PROMOS, it)
        }

        observe(this, viewModel.referralsVisible()) {
            binding.navigationView.updateItem(NavigationItem.REFERRALS, it)
        }

        observe(this, viewModel.supportVisible()) {
            binding.navigationView.updateItem(NavigationItem.SUPPORT, it)
        }

        observe(this, viewModel.ticketsVisible()) {
            binding.navigationView.updateItem(NavigationItem.PUBLIC_TRANSPORT_MY_TICKETS, it)
        }

        observe(this, viewModel.openUrlEvents()) {
            openUrl(it)
        }
    }

    private fun bindDateSettingsDialog(viewModel: TimeCheckViewModel) {
        // Cancel does nothing. The positive button opens the system date settings screen.
        observe(this, viewModel.wrongTimeEvents()) {
            AlertDialogBuilder(this)
                .setTitle(CoreR.string.wrong_time_title)
                .setMessage(CoreR.string.wrong_time_message)
                .setNegativeButton(DesignR.string.CANCEL) { _, _ ->
                    /* no-op */
                }
                .setPositiveButton(CoreR.string.open_date_settings) { _, _ ->
                    startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                }.show()
        }
    }

    private fun bindNotificationSnackbar(viewModel: InAppNotificationViewModel) {
        observe(this, viewModel.notifications()) { notification ->
            val action = notificationAction(notification, navigator(), this)

            // The view is built first, and the snackbar is created around it before any content is
            // set.
            val snackbarView = ComposeView(context = this@MainActivity)

            val snackbar = createComposeSnackbar(this, snackbarView)

            // Content is set last because the dismiss and action callbacks inside it need the
            // snackbar that now exists.
            snackbarView.setContent {
                NotificationSnackbarContent(
                    notification,
                    action,
                    snackbar,
                    viewModel
                ).invoke()
            }
        }
    }

    private fun bindFlows(viewModel: RideUpdatesViewModel) {
        // lifecycleScope is cancelled when the activity is destroyed, which ends the collection
        // started here.
        lifecycleScope.launch {
            FlowCollectionTask(viewModel = viewModel, activity = this@MainActivity).invoke(this)
        }
    }

    private fun bindViewModels() {
        // Each call's first read of its view model property creates that view model, all during
        // onCreate and before injection.
        bindNotificationSnackbar(inAppNotificationViewModel)
        bindTermsFragment(termsViewModel)
        bindMessages(sessionViewModel)
        bindDrawerState(drawerViewModel)
        bindDateSettingsDialog(timeCheckViewModel)
        bindErrors(errorViewModel)
        bindFlows(rideUpdatesViewModel)
    }
}
