/*
 * Shows a ticket either as a fragment supplied by the ticket library or as a web page, depending
 * on what the view model emits. onViewCreated applies insets and sets up the header and web view,
 * and only then subscribes to the view model. A Loaded event swaps the library fragment into
 * fragmentContainer, and a Ready event loads a URL into the web view. The shared progress bar
 * follows both the view model's loading flow and the web view's page progress. While started, the
 * fragment forces full screen brightness, and it restores the system setting when stopped.
 */
package app.ticket.tickeos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsEvent
import analytics.track
import app.strings.CommonStrings
import app.fragment.FragmentFactory
import app.ticket.model.FragmentTicket
import ui.insets.EdgeToEdgeController
import ui.insets.InsetsConfig
import app.ui.helpers.BackHandler
import app.ui.helpers.BaseBindingFragment
import app.ui.helpers.FragmentArgumentDelegate
import app.lifecycle.observe
import app.lifecycle.observeSingle
import extensions.visible
import app.text.UiText
import com.google.android.material.appbar.AppBarLayout
import com.dormeria.lib.tickeos.R
import com.dormeria.lib.tickeos.databinding.FragmentTicketBinding
import de.rendavia.mobileshop.ticketmanager.TicketManagerLibrary

class TicketFragment :
    BaseBindingFragment<FragmentTicketBinding>(),
    BackHandler,
    FragmentFactory by TicketFragment.Companion {
    /**
     * Backs the ticket property; createFragment assigns it before the fragment is attached, and
     * the view model factory reads it on first access.
     */
    private val ticketHolder = FragmentArgumentDelegate<FragmentTicket>()
    private var ticket: FragmentTicket by ticketHolder

    private val inflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentTicketBinding = FragmentTicketBinding::inflate

    /**
     * Created on first use, which happens in onViewCreated, because it needs requireContext and an
     * already assigned ticket.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, TicketingViewModelFactory(ticket, requireContext().applicationContext)).get(TicketingViewModelBase::class.java)
    }

    /**
     * Each access must happen while the view exists, because requireView throws otherwise. The
     * view is looked up each time, so a recreated view is never missed.
     */
    private val toolbarView get() = run {
        requireView().requireViewById<Toolbar>(R.id.toolbar)
    }

    private val appBarLayout get() = run {
        requireView().requireViewById<AppBarLayout>(R.id.appBarLayout)
    }

    private val appProgressBar get() = run {
        requireView().requireViewById<ProgressBar>(R.id.progressBar)
    }

    private fun observeViewModel(viewModel: TicketingViewModelBase) {
        // Loaded reveals fragmentContainer and Ready reveals the web view; each event only makes
        // its own container visible and never hides the other.
        observeSingle(viewModel.ticketSingle) { event ->
            when (event) {
                is TicketAction.Loaded -> {
                    val fragment = TicketManagerLibrary.getTickeosTicketFragment(requireContext(), event.value.toTicketModel())
                    childFragmentManager.beginTransaction().run {
                        replace(R.id.fragmentContainer, fragment)
                        commit()
                    }
                    binding.fragmentContainer.visible(true)
                }
                is TicketAction.Ready -> {
                    binding.ticketingWebView.loadUrl(event.url)
                    binding.ticketingWebView.visible(true)
                }
            }
        }
        observe(viewModel.isLoadingFlow, appProgressBar::visible)
    }

    private fun configureWebView(view: WebView) {
        view.webViewClient = object : WebViewClient() {}
        view.webChromeClient =
            object : WebChromeClient() {
                override fun onProgressChanged(
                    view: WebView,
                    newProgress: Int,
                ) {
                    super.onProgressChanged(view, newProgress)
                    // appProgressBar calls requireView, which throws once the view is destroyed,
                    // and page progress can still arrive after that.
                    if (this@TicketFragment.view != null) {
                        // Stays visible until the page reports 100, e.g. 40 shows it and 100 hides
                        // it.
                        appProgressBar.visible(newProgress < 100)
                    }
                }
            }
    }

    private fun setupViews() {
        binding.ticketHeader.apply {
            setCancelVisible(false)
            setText(UiText.fromResource(CommonStrings.ticketHeader))
        }
        configureWebView(binding.ticketingWebView)
    }

    override fun getToolbar(): Toolbar =
        toolbarView.apply {
            setTitle(CommonStrings.ticketTitle)
        }

    override val bindingInflater = inflater

    override fun onBackPressed(): Boolean {
        track(AnalyticsEvent.BACK)
        return false
    }

    override fun onStop() {
        super.onStop()
        requireActivity().window.run {
            attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            // Reassigning the same object through setAttributes makes the window apply the changed
            // brightness; editing the field alone does not.
            attributes = attributes
        }
    }

    override fun onStart() {
        super.onStart()
        requireActivity().window.run {
            attributes.screenBrightness = 1f
            attributes = attributes
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        EdgeToEdgeController(requireActivity().window).apply {
            // The app bar is fitted to the top inset and the root view to the bottom inset before
            // applyInsets runs.
            fit(appBarLayout) { InsetsConfig.Top }
            fit(view) { InsetsConfig.Bottom }
            applyInsets()
        }
        setupViews()
        observeViewModel(viewModel)
    }

    companion object : FragmentFactory {
        /**
         * Serves as the factory object and, through delegation, as the createFragment of every
         * TicketFragment instance.
         */
        override fun createFragment(ticket: FragmentTicket): TicketFragment {
            return TicketFragment().apply {
                this.ticket = ticket
            }
        }
    }
}
