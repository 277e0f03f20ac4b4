package home

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.R
import app.auth.UserAuthRepository
import app.service.ApiResult
import app.service.ApiService
import app.text.UiText
import extensions.openUrl
import inapp.InAppNotification
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.time.Clock
import java.time.Duration
import kotlinx.coroutines.launch
import ui.navigation.fragment.Navigator

/** The server's announcements, each handed on once until the user dismisses it. */
class InAppNotificationViewModel(private val api: ApiService) : ViewModel() {
    private val shown = mutableSetOf<String>()
    private val dismissed = mutableSetOf<String>()
    private val notifications = PublishSubject.create<InAppNotification>()

    fun notifications(): Observable<InAppNotification> = notifications

    fun refresh() {
        viewModelScope.launch {
            val result = api.fetchAnnouncements() as? ApiResult.Success ?: return@launch
            result.data.filter { it.id !in dismissed && shown.add(it.id) }.forEach {
                val kind = if (it.kind == "warning") InAppNotification.Kind.WARNING else InAppNotification.Kind.INFO
                notifications.onNext(InAppNotification(it.id, it.title, it.message, kind, it.url))
            }
        }
    }

    fun onNotificationDismissed(notification: InAppNotification) {
        dismissed += notification.id
    }
}

/**
 * The end of the user's session: when the signed-in user goes away (logout, or the server no
 * longer knows the session), the app returns to the login.
 */
class SessionViewModel(private val api: ApiService, private val auth: UserAuthRepository) : ViewModel() {
    private val messages = PublishSubject.create<UiText>()
    // the session may end before anyone listens: the change is counted from the start
    private val signedInAtStart = auth.currentUser() != null

    init {
        viewModelScope.launch {
            val session = api.fetchCurrentSession()
            if (auth.currentUser() != null && session is ApiResult.Error && session.code == 401) {
                messages.onNext(UiText.fromResource(R.string.session_expired))
                auth.signOut()
            }
        }
    }

    fun sessionExpiredEvents(): Observable<Unit> =
        auth.observeUser().map { it.isPresent }.startWith(signedInAtStart).distinctUntilChanged().skip(1).filter { !it }.map { }

    fun sessionMessages(): Observable<UiText> = messages
}

/** Warns when the device clock is off from the server's by more than a few minutes. */
class TimeCheckViewModel(private val api: ApiService, private val clock: Clock = Clock.systemUTC()) : ViewModel() {
    private val events = io.reactivex.subjects.BehaviorSubject.create<Unit>()

    init {
        viewModelScope.launch {
            val result = api.fetchServerTime() as? ApiResult.Success ?: return@launch
            if (Duration.between(result.data.time, clock.instant()).abs() > TOLERANCE) events.onNext(Unit)
        }
    }

    fun wrongTimeEvents(): Observable<Unit> = events

    private companion object {
        val TOLERANCE: Duration = Duration.ofMinutes(5)
    }
}

/** What tapping a notification's action does: open its page or its screen; null without either. */
fun notificationAction(notification: InAppNotification, navigator: Navigator, activity: Activity): (() -> Unit)? =
    notification.url?.let { url -> { activity.openUrl(url) } }
        ?: notification.destination?.let { destination -> { navigator.navigate(destination) } }

fun notificationIcon(notification: InAppNotification): Int = when (notification.kind) {
    InAppNotification.Kind.INFO -> R.drawable.ic_notification_info
    InAppNotification.Kind.WARNING -> R.drawable.ic_notification_warning
}

fun notificationAccent(notification: InAppNotification): Int = when (notification.kind) {
    InAppNotification.Kind.INFO -> R.color.notification_info
    InAppNotification.Kind.WARNING -> R.color.notification_warning
}

fun applyTheme(activity: Activity) = activity.setTheme(R.style.AppTheme)
