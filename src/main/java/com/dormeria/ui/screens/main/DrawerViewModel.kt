package com.dormeria.ui.screens.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.UserAuthRepository
import app.environment.EnvironmentConfig
import app.inbox.InboxMessagesProvider
import app.service.ApiResult
import app.service.ApiService
import com.dormeria.lib.api.models.ApiProduct
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Optional
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable
import ui.navigation.fragment.Navigator

/** What the navigation drawer shows: the user, the logo, the products and which items are offered. */
class DrawerViewModel(
    private val api: ApiService,
    private val auth: UserAuthRepository,
    private val inbox: InboxMessagesProvider,
    private val environment: EnvironmentConfig,
    private val navigator: Navigator,
) : ViewModel() {

    /** The logo in the light and the dark appearance. */
    data class Logo(private val light: String, private val dark: String) {
        fun lightUrl() = light
        fun darkUrl() = dark
    }

    private val user = BehaviorSubject.create<Pair<String, String>>()
    private val logo = BehaviorSubject.createDefault(Optional.empty<Logo>())
    private val products = BehaviorSubject.createDefault(emptyList<ApiProduct>())
    private val referrals = BehaviorSubject.createDefault(false)
    private val payment = BehaviorSubject.createDefault(false)
    private val promos = BehaviorSubject.createDefault(false)
    private val support = BehaviorSubject.createDefault(false)
    private val tickets = BehaviorSubject.createDefault(false)
    private val urls = PublishSubject.create<String>()

    /** Loads the user's profile and the settings that decide the drawer's content. */
    fun initialize() {
        viewModelScope.launch {
            (api.fetchUserProfile() as? ApiResult.Success)?.data?.let {
                user.onNext("${it.firstName} ${it.lastName}".trim() to it.email.orEmpty())
            }
            (api.fetchMiscSettings() as? ApiResult.Success)?.data?.let { settings ->
                logo.onNext(Optional.ofNullable(settings.logoUrl?.let { Logo(it, settings.logoDarkUrl ?: it) }))
                referrals.onNext(settings.referralsEnabled)
            }
            (api.fetchAccountSettings() as? ApiResult.Success)?.data?.let {
                products.onNext(it.products)
                payment.onNext(it.paymentEnabled)
                promos.onNext(it.promosEnabled)
                support.onNext(it.supportEnabled)
                tickets.onNext(it.ticketsEnabled)
            }
        }
    }

    /** Shown outside production only. */
    fun environmentName(): Optional<String> =
        Optional.ofNullable(environment.name.takeUnless { environment is EnvironmentConfig.ProductionEnvironmentConfig })

    fun logo(): Observable<Optional<Logo>> = logo

    fun products(): Observable<List<ApiProduct>> = products

    fun productSelectionVisible(): Observable<Boolean> = products.map { it.size > 1 }

    fun paymentVisible(): Observable<Boolean> = payment
    fun promosVisible(): Observable<Boolean> = promos
    fun referralsVisible(): Observable<Boolean> = referrals
    fun supportVisible(): Observable<Boolean> = support
    fun ticketsVisible(): Observable<Boolean> = tickets

    fun userInfo(): Observable<Pair<String, String>> = user

    fun messageCenterState(): Observable<MessageCenterState> =
        inbox().map { messages -> MessageCenterState.Visible(messages.count { !it.isRead }) as MessageCenterState }.asObservable()

    fun openUrlEvents(): Observable<String> = urls

    /** Opens the imprint from the server's legal documents. */
    fun onImprintClicked() {
        viewModelScope.launch {
            (api.fetchLegalDocuments() as? ApiResult.Success)?.data
                ?.firstOrNull { it.type == "imprint" }
                ?.let { urls.onNext(it.url) }
        }
    }

    /** The products are chosen on the map. */
    fun onProductSelectionClicked() = navigator.navigateHome()

    /** Ends the session on the server; the signed-out user then leads back to the login. */
    fun logout() {
        viewModelScope.launch {
            api.logOut()
            auth.signOut()
        }
    }
}

/** The message center item: hidden, or shown with the number of unread messages. */
sealed class MessageCenterState {
    data object Hidden : MessageCenterState()

    data class Visible(val unread: Int) : MessageCenterState() {
        fun hasUnread() = unread > 0
    }
}
