package app.ui.helpers

import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.google.android.material.snackbar.Snackbar
import app.onboarding.host.HostedScreen
import icons.IconResources
import app.strings.CommonStrings
import app.text.UiText
import widgets.SnackbarFactory

/**
 * Base fragment that owns its view binding, stops touches from passing through its view,
 * adds toolbar back navigation when the parent has a back stack, and shows snackbars.
 */
abstract class BaseBindingFragment<B : ViewBinding> : Fragment(), StepProvider, HostedScreen {
    /**
     * Must return a new binding each call, because onCreateView creates one per view.
     */
    protected abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> B

    private var _binding: B? = null
    private var snackbar: Snackbar? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Passes false so the binding is not attached to [container]; the fragment manager adds
        // the root itself.
        _binding = bindingInflater.invoke(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before onBindingReady, so subclasses see the toolbar already set up.
        getToolbar()?.let { setupBackNavigation(it) }
        disableTouchPassThrough(view)
        applyElevationWorkaround(view)
        onBindingReady()
    }

    override fun onDestroyView() {
        // Dismisses while the reference still exists, because the next line drops it.
        dismissSnackbar()
        _binding = null
        snackbar = null
        super.onDestroyView()
    }

    /**
     * Valid only between onCreateView and onDestroyView; outside that window it throws.
     */
    val binding: B get() = _binding!!

    /**
     * Called at the end of [onViewCreated].
     */
    protected open fun onBindingReady() {
        // No-op by default
    }

    /**
     * Determines the toolbar instance used for back navigation setup; return null if not applicable.
     */
    protected open fun getToolbar(): Toolbar? = null

    private fun setupBackNavigation(toolbar: Toolbar) {
        // The back icon appears only when the back stack this fragment sits in is non-empty.
        if (parentFragmentManager.backStackEntryCount > 0) {
            toolbar.setNavigationIcon(IconResources.back)
            toolbar.setNavigationContentDescription(CommonStrings.back)
            toolbar.setNavigationOnClickListener { onNavigationIconClicked() }
        }
    }

    // On API 29 only, sets the view's elevation from the depth of the parent's back stack.
    private fun applyElevationWorkaround(view: View) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            val backStackEntryCount = parentFragmentManager.backStackEntryCount
            // One dp per back stack entry plus one, e.g. 0 entries give 1dp and 2 entries give
            // 3dp, using system display metrics.
            val elevation = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (backStackEntryCount + 1).toFloat(),
                Resources.getSystem().displayMetrics,
            )
            ViewCompat.setElevation(view, elevation)
        }
    }

    private fun disableTouchPassThrough(view: View) {
        // Returning true consumes touches that reach the root, so they never reach views beneath
        // this fragment.
        view.setOnTouchListener { _, _ -> true }
    }

    private fun onNavigationIconClicked() {
        requireActivity().onBackPressed()
    }

    /**
     * Displays a [Snackbar] with the given [text] on this fragment.
     */
    fun showSnackbar(
        text: UiText,
        view: View? = this.view,
        anchorView: View? = null,
        actionText: UiText? = UiText.ofRes(CommonStrings.snackbarAction),
        onAction: (() -> Unit)? = null,
        duration: Int = Snackbar.LENGTH_INDEFINITE,
        persistent: Boolean = true,
        gravity: Int = 2,
        onDismiss: (() -> Unit)? = null,
        maxLines: Int? = null,
    ) {
        // At most one snackbar is held; the previous one is dismissed first.
        dismissSnackbar()
        // If createSnackbar returns null, nothing is shown and the reference is cleared.
        snackbar = SnackbarFactory.createSnackbar(
            context = this,
            text = text,
            view = view,
            anchorView = anchorView,
            duration = duration,
            actionText = actionText,
            onAction = onAction,
            persistent = persistent,
            gravity = gravity,
            onDismiss = onDismiss,
            maxLines = maxLines,
        )?.also { it.show() }
    }

    fun showError(text: UiText, iconRes: Int = 0) = showSnackbar(text)

    private fun dismissSnackbar() {
        snackbar?.dismiss()
    }
}
