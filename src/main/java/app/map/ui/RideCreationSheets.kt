/*
 * Binds each emitted sheet content into the fragment's dynamic bottom sheet. switchMapCompletable
 * runs one chain per content: it inflates the layout and announces the title, then binds the
 * content's disposables into a DisposableBag. That bag stays alive until the next content arrives
 * or the subscription ends, and then it is disposed.
 */
package app.map.ui

import app.disposables.DisposableBag
import app.fragment.lifecycle.FragmentLifecycleHooks
import app.lifecycle.observe
import com.dormeria.feature.ride.creation.R
import com.dormeria.lib.dynamic.bottom.sheet.DynamicBottomSheet
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Binds each emitted sheet content to the dynamic bottom sheet of the fragment.
 */
internal fun runRideCreationSheets(
    fragment: RideCreationFragment,
    contentObs: Observable<FragmentLifecycleHooks<RideCreationFragment>>
) {
    // every new content replaces the previously bound one
    val innerObs = contentObs.switchMapCompletable { content ->
        val sheet = fragment.requireView().findViewById<DynamicBottomSheet>(R.id.dynamicBottomSheet)

        // Showing must finish before binding, because binding works on the view that setContent
        // inflated.
        showSheetContent(fragment, sheet!!, content)
            .andThen(bindSheetContent(fragment, sheet, content))
            .flatMapCompletable { disposables -> disposables.disposeLater() }
    }

    // Subscribing starts the chain; the empty callback is enough, since a Completable emits no
    // items.
    fragment.observe(innerObs) {}
}

private fun bindSheetContent(
    fragment: RideCreationFragment,
    sheet: DynamicBottomSheet,
    content: FragmentLifecycleHooks<RideCreationFragment>
): Single<DisposableBag> {
    return Single
        .fromCallable {
            // bindDisposables fills the bag on the main thread, and the bag is then returned for
            // later disposal.
            DisposableBag().apply { content.bindDisposables(fragment, sheet, this) }
        }
        .subscribeOn(AndroidSchedulers.mainThread())
}

private fun showSheetContent(
    fragment: RideCreationFragment,
    sheet: DynamicBottomSheet,
    content: FragmentLifecycleHooks<RideCreationFragment>
): Completable {
    return Completable
        .fromAction {
            sheet.setContent(content.layoutId) { newView -> content.onViewInflated(fragment, newView) }
            content.title?.resolve(sheet.context)?.let {
                sheet.announceForAccessibility(it)
            }
        }
        .subscribeOn(AndroidSchedulers.mainThread())
}

/**
 * Wraps the disposal of this disposable in a completable.
 */
private fun Disposable.disposeLater(): Completable {
    // never() does not complete by itself. doFinally therefore runs only when switchMap replaces
    // this completable or the subscription is disposed, and then it disposes the bag.
    return Completable.never().doFinally { dispose() }
}
