/*
 * Builds the app-wide objects once, in field order, when the module is constructed, and hands them
 * out through AppComponent. The API service is made first and is reused by the payment repository,
 * by the sign-in at construction and by every view model entry. View models are not made here:
 * rootComponent maps each class to a lambda that builds a new instance each time it runs, reading
 * shared services from AppServices.instance at that moment.
 */
package core

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.auth.UserAuthRepository
import app.component.AppComponent
import app.environment.EnvironmentConfig
import app.creditcards.CreditCardListComponent
import app.inbox.InboxMessagesProvider
import app.payment.AppServices
import app.payment.PaypalPurchaseAction
import app.payment.TipCreateActionFactory
import app.paymentdata.PaymentMethodRepository
import app.repository.DrawerRepository
import app.service.ApiResult
import app.service.ApiService
import app.view.TippingViewModel
import app.viewmodel.ViewModelFactory
import app.workflow.NavigatorRelay
import com.dormeria.ui.screens.main.DrawerViewModel
import com.dormeria.ui.screens.main.MainActivity
import errors.ErrorViewModel
import home.InAppNotificationViewModel
import home.SessionViewModel
import home.TimeCheckViewModel
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import ridestatus.RideStatusViewModelImpl
import server.ServerReplacement
import ui.navigation.fragment.Navigator

/** The app's dependency root: the app-wide objects, made once at start. */
class AppModule(private val application: Application) : AppComponent {

    // The backend server can't be had: the in-memory server replacement (stubs/) takes the place
    // of the network client.
    override val apiService: ApiService = ServerReplacement()

    /**
     * NavigatorRelay is one object, so the drawer view model and every other holder of navigator
     * share it.
     */
    override val navigator: Navigator = NavigatorRelay

    /**
     * This is a getter, not a stored value, so it returns whatever apiService holds; both names
     * give the same object.
     */
    override val remoteClient get() = apiService

    override val repository = PaymentMethodRepository(apiService)

    override val drawerRepository = DrawerRepository()

    /**
     * With the production config, the drawer's environmentName is empty.
     */
    val environment: EnvironmentConfig = EnvironmentConfig.ProductionEnvironmentConfig

    /** The session the server holds at start signs its user in. */
    val auth = UserAuthRepository().apply {
        // Property initializers run in order, so apiService is already set here. runBlocking waits
        // for the session call on the calling thread. If the result fails or has no user id,
        // signIn is skipped and auth stays signed out.
        runBlocking { (apiService.fetchCurrentSession() as? ApiResult.Success)?.data?.userId }?.let(::signIn)
    }

    /** Errors that no screen handles; the activity shows each in the error dialog. */
    val errors: PublishSubject<Throwable> = PublishSubject.create()

    /**
     * Every holder shares the one AppScope. Its SupervisorJob keeps a failing child from
     * cancelling the others, and its work runs on the main dispatcher.
     */
    val scope: CoroutineScope = AppScope

    /**
     * Each call asks the Application for the preferences file named app, which is private to this
     * app.
     */
    override fun sharedPreferences(): SharedPreferences =
        application.getSharedPreferences("app", Context.MODE_PRIVATE)

    /**
     * The drawer and session view models get the same auth object, and ErrorViewModel gets the
     * shared errors subject, so throwables pushed into errors reach it.
     */
    override val rootComponent = ViewModelFactory(
        mapOf(
            InAppNotificationViewModel::class.java to { InAppNotificationViewModel(apiService) },
            DrawerViewModel::class.java to { DrawerViewModel(apiService, auth, InboxMessagesProvider.instance, environment, navigator) },
            SessionViewModel::class.java to { SessionViewModel(apiService, auth) },
            TimeCheckViewModel::class.java to { TimeCheckViewModel(apiService) },
            ErrorViewModel::class.java to { ErrorViewModel(errors) },
            payment.PaymentViewModel::class.java to { AppServices.instance.run { payment.PaymentViewModel(apiService, priceFormatter, paymentMethodFormatter) } },
            app.creditcards.CreditCardListViewModel::class.java to { AppServices.instance.run { CreditCardListComponent().create(streamPaymentMethodsAction, paymentMethodLookup) } },
            app.sepa.list.SepaListViewModel::class.java to { AppServices.instance.run { app.sepa.list.SepaListViewModel(apiService, paymentSettings, clearPaymentMethods) } },
            RideStatusViewModelImpl::class.java to { RideStatusViewModelImpl(apiService, application) },
            TippingViewModel::class.java to {
                // The tip creator is built inside the lambda, so each TippingViewModel gets its
                // own, made from the services AppServices holds at that time.
                AppServices.instance.run {
                    val tipCreator = TipCreateActionFactory.create(apiService, PaypalPurchaseAction(createPaypalClientTokenAction))
                    TippingViewModel(apiService, tipCreator, priceFormatter, paymentMethodFormatter, streamPaymentMethodsAction, preferredSelector)
                }
            },
        )
    )

    /**
     * The activity is given only the drawer repository; NavDrawerHeaderProductSelectionAction
     * closes the drawer through it.
     */
    override fun inject(activity: MainActivity) {
        activity.drawerRepository = drawerRepository
    }
}

/** The scope of work that outlives the screens. */
object AppScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main)
