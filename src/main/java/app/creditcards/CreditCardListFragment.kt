/*
 * Shows the user's payment methods in a list with an add button, a loading bar and error dialogs.
 * The view model comes lazily from the root component's factory. Its streams are wired to the
 * views in bindViewModel. onViewCreated fits insets, records the screen view, sets up the list and
 * only then subscribes.
 */
package app.creditcards

import analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import com.dormeria.databinding.FragmentCreditCardListBinding
import app.strings.CommonStrings
import app.component.AppComponent
import app.dialog.AlertDialogBuilder
import events.AddCardEvent
import events.BackPressEvent
import events.ScreenViewEvent
import app.ui.helpers.BackHandler
import app.ui.helpers.BaseBindingFragment
import ui.insets.EdgeToEdgeController
import ui.insets.InsetsConfig
import app.lifecycle.observe
import extensions.setVisible
import ui.navigation.fragment.findNavigator

class CreditCardListFragment :
    BaseBindingFragment<FragmentCreditCardListBinding>(),
    BackHandler {

    companion object {
        fun create(): CreditCardListFragment = CreditCardListFragment()
    }

    /**
     * The fragment creates this adapter once and keeps it; bindViewModel pushes each new list into
     * it with submitList.
     */
    private val adapter: CreditCardAdapter = CreditCardAdapter()

    private var isEnabled: Boolean = false

    /**
     * Lazy, so the provider lookup runs on first use. That happens in bindViewModel or on an add
     * click, both after the view exists.
     */
    private val viewModel: CreditCardListViewModel by lazy {
        val factory: ViewModelProvider.Factory =
            AppComponent.instance.rootComponent
        ViewModelProvider(this@CreditCardListFragment, factory)
            .get(CreditCardListViewModel::class.java)
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            setEmptyView(binding.emptyGroup)
            // The label is needed because inside apply a bare adapter would name the
            // RecyclerView's own property, not this fragment's field.
            adapter = this@CreditCardListFragment.adapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        binding.addButton.setOnClickListener { onButtonClicked(it) }
    }

    private fun onButtonClicked(view: View?) {
        AnalyticsTracker.track(AddCardEvent.Clicked)
        viewModel.addCreditCard()
    }

    /**
     * Written as an extension so the view model's stream getters read unqualified while observe
     * and binding still resolve to the fragment.
     */
    fun CreditCardListViewModel.bindViewModel() {
        observe(paymentMethods()) { adapter.submitList(it) }

        observe(isLoading()) { binding.appBar.appProgressBar.setVisible(it) }

        // The dialog is shown only while a context is available; with a null context the error is
        // dropped.
        observe(errors()) { errorMessage ->
            context?.let { context ->
                AlertDialogBuilder(context)
                    .setMessage(errorMessage.resolve(context))
                    .setNegativeButton(CommonStrings.ok) { dialog, _ -> dialog.dismiss() }
                    .show()
            }
        }

        // The navigator is looked up once here and then reused for every navigation event.
        val navigator = findNavigator()
        observe(navigation(), navigator::navigate)
    }

    override fun getToolbar(): Toolbar {
        val toolbar: Toolbar = binding.appBar.toolbarLayout.toolbar
        toolbar.title = this.getString(core.R.string.credit_cards_title)
        return toolbar
    }

    override val bindingInflater:
    Function3<LayoutInflater, ViewGroup?, Boolean, FragmentCreditCardListBinding> =
        FragmentCreditCardListBinding::inflate

    /**
     * Records the press and always returns false.
     */
    override fun onBackPressed(): Boolean {
        AnalyticsTracker.track(BackPressEvent.Pressed)
        return false
    }

    /**
     * Returns isEnabled, which starts as false.
     */
    override fun isDrawerEnabled(): Boolean = isEnabled

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val controller = EdgeToEdgeController(requireActivity().window)
        controller.fit(binding.appBar.appBarLayout) { InsetsConfig.Top }
        controller.fit(binding.recyclerView) { InsetsConfig.Bottom }
        controller.fit(binding.bottomSpace) { InsetsConfig.Bottom }
        controller.applyInsets()
        AnalyticsTracker.track(ScreenViewEvent.Shown)
        setupRecyclerView()
        viewModel.bindViewModel()
    }
}
