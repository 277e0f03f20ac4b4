package errors

import androidx.lifecycle.ViewModel
import io.reactivex.Observable

/** Errors that no screen handles itself, each shown as the app's error dialog. */
class ErrorViewModel(private val errors: Observable<Throwable>) : ViewModel() {
    fun errorEvents(): Observable<Throwable> = errors
}
