package app.map.ui

import app.fragment.lifecycle.FragmentLifecycleHooks
import app.ui.rx.subscribeCompletable
import com.dormeria.feature.ride.creation.R
import com.dormeria.lib.dynamic.bottom.sheet.DynamicBottomSheet

/**
 * Binds each emitted sheet content to the dynamic bottom sheet of the fragment.
 */
internal fun runRideCreationSheets(
    fragment: RideCreationFragment,
    contentObs: Dc.o_2<FragmentLifecycleHooks>
) {
    // every new content replaces the previously bound one
    val innerObs = contentObs.t0 { content ->
        val sheet = fragment.requireView().findViewById<DynamicBottomSheet>(R.id.dynamicBottomSheet)

        // The sheet is looked up from the fragment's current view on each emission, and
        // requireView throws if there is no view.
        createDisposable(fragment, sheet!!, content)
            .b(createContentCompletable(fragment, sheet, content))
            .p { disposables -> disposables.disposeLater() }
    }

    fragment.subscribeCompletable(innerObs) {}
}

private fun createContentCompletable(
    fragment: RideCreationFragment,
    sheet: DynamicBottomSheet,
    content: FragmentLifecycleHooks
): Dc.u_2<Gc.a_2> {
    return Dc.u_2
        .r {
            // Each content gets its own fresh container for the disposables it binds.
            Gc.a_2().apply { content.bindDisposables(fragment, sheet, this) }
        }
        .D(Fc.a_2.a())
}

private fun createDisposable(
    fragment: RideCreationFragment,
    sheet: DynamicBottomSheet,
    content: FragmentLifecycleHooks
): Dc.b_2 {
    return Dc.b_2
        .k {
            sheet.setContent(content.layoutId) { newView -> content.unbindView(fragment, newView) }
            // Content without a title, or whose title resolves to null, is not announced.
            content.title?.resolve(sheet.context)?.let {
                sheet.announceForAccessibility(it)
            }
        }
        .r(Fc.a_2.a())
}

/**
 * Wraps the disposal of this disposable in a completable.
 */
private fun Gc.b_2.disposeLater(): Dc.b_2 {
    return Dc.b_2.l().h { dispose() }
}
