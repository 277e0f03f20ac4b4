/*
 * Backs a form for linking a SelvaTec payment account. load fetches the profile and account
 * settings, fills the form from the existing pay account or the profile, and moves the state to
 * Ready. onEvent edits the form only while the state is Ready. onContinueClicked sends the form
 * with linkPayAccount, then emits either the redirection's destination on navigation or a failure
 * text on errors. The state is a StateFlow, while errors and navigation are buffered channels read
 * as flows, so each message reaches one collector.
 */
package selvatec.account.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.service.ApiResult
import app.service.ApiService
import app.service.failureText
import app.text.UiText
import com.dormeria.lib.api.models.ApiSelvaTecAccountRequest
import destination.CreditCards
import destination.Destination
import destination.Paypal
import destination.SepaList
import java.time.LocalDate
import java.util.Optional
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import selvatec.R

/** Where the form leads once the account is set up. */
enum class SelvaTecRedirection(val destination: Destination?) {
    /**
     * BACK has no destination, so a successful link sends an empty Optional.
     */
    CARD(CreditCards), SEPA_DEBIT(SepaList), PAYPAL(Paypal), BACK(null)
}

/** A form of address to choose from. */
data class Address(val label: UiText)

/** A passenger type to choose from. */
data class PassengerOption(val name: String)

/**
 * The defaults describe a disabled, empty form; only Ready overrides them.
 */
sealed interface ManageSelvaTecAccountState {
    val isEnabled: Boolean get() = false
    val addresses: List<Address> get() = emptyList()
    val sylaVo: List<PassengerOption> get() = emptyList()
    val isContinueEnabled: Boolean get() = false
    /**
     * Outside Ready this gives a new blank form on each call.
     */
    fun toPersonalInfoForm() = PersonalInfoForm()

    data object Initial : ManageSelvaTecAccountState
    data object Loading : ManageSelvaTecAccountState

    data class Ready(
        val form: PersonalInfoForm,
        override val addresses: List<Address>,
        override val sylaVo: List<PassengerOption>,
        val isSubmitting: Boolean = false,
    ) : ManageSelvaTecAccountState {
        /**
         * Inputs are locked while a submission is in flight.
         */
        override val isEnabled get() = !isSubmitting
        /**
         * Continue needs a complete form and no request in flight.
         */
        override val isContinueEnabled get() = !isSubmitting && form.isComplete
        override fun toPersonalInfoForm() = form
    }

    /** The personal data the payment provider needs; [readOnlyValue] is the user's phone number. */
    data class PersonalInfoForm(
        val firstName: String = "",
        val lastName: String = "",
        val email: String = "",
        val readOnlyValue: String = "",
        val selectedAddress: Address? = null,
        val birthDate: String? = null,
        val street: String = "",
        val city: String = "",
        val zipCode: String = "",
        val selectedPassengerOption: PassengerOption = PassengerOption(""),
    ) {
        /**
         * A null birth date counts as blank; the address and the passenger option are not checked.
         * Example: all text fields filled but birthDate null leaves the form incomplete.
         */
        val isComplete get() = listOf(firstName, lastName, email, street, city, zipCode, birthDate.orEmpty()).none { it.isBlank() }
    }
}

sealed interface ManageSelvaTecAccountEvent {
    /**
     * One event type serves all six free-text fields; the enum picks which copy is made.
     */
    data class FieldChanged(val field: Field, val value: String) : ManageSelvaTecAccountEvent {
        enum class Field { FirstName, LastName, Email, Street, City, ZipCode }
    }
    data class AddressSelected(val address: Address) : ManageSelvaTecAccountEvent
    data class OptionSelected(val option: PassengerOption) : ManageSelvaTecAccountEvent
    /**
     * Stored as the ISO yyyy-MM-dd text of the date.
     */
    data class DateChanged(val date: LocalDate) : ManageSelvaTecAccountEvent
}

/** Fills the payment-provider account form from the profile and links the account; then leads on per [redirection]. */
class ManageSelvaTecAccountViewModel(
    private val redirection: SelvaTecRedirection,
    private val apiService: ApiService,
) : ViewModel() {
    private val mutableState = MutableStateFlow<ManageSelvaTecAccountState>(ManageSelvaTecAccountState.Initial)
    val state: Flow<ManageSelvaTecAccountState> = mutableState
    /**
     * Buffered, so a send from the coroutine does not suspend until the buffer fills, even while
     * no one collects.
     */
    private val errorChannel = Channel<UiText>(Channel.BUFFERED)
    val errors: Flow<UiText> = errorChannel.receiveAsFlow()
    private val navigationChannel = Channel<Optional<Destination>>(Channel.BUFFERED)
    val navigation: Flow<Optional<Destination>> = navigationChannel.receiveAsFlow()

    /**
     * Runs only from Initial, so a second call does nothing. The two requests run one after the
     * other. If either fails, its text is sent on errors and the state stays Loading.
     */
    fun load() {
        if (mutableState.value != ManageSelvaTecAccountState.Initial) return
        mutableState.value = ManageSelvaTecAccountState.Loading
        viewModelScope.launch {
            val profile = apiService.fetchUserProfile()
            val settings = apiService.fetchAccountSettings()
            if (profile !is ApiResult.Success) return@launch errorChannel.send(profile.failureText())
            if (settings !is ApiResult.Success) return@launch errorChannel.send(settings.failureText())
            val user = profile.data
            val account = user.payAccount
            // The choices are all passenger types across all products, without duplicates, in
            // first-seen order.
            val options = settings.data.products.flatMap { it.passengerTypes }.distinct().map(::PassengerOption)
            // Name and email prefer the pay account's values over the profile's. The passenger
            // option is the account's option if it is still offered, otherwise the first one
            // offered, otherwise a blank option.
            val form = ManageSelvaTecAccountState.PersonalInfoForm(
                firstName = account?.firstName ?: user.firstName,
                lastName = account?.lastName ?: user.lastName,
                email = account?.email ?: user.email,
                readOnlyValue = user.phoneNumber,
                birthDate = account?.birthDate,
                street = account?.street.orEmpty(),
                city = account?.city.orEmpty(),
                zipCode = account?.zipCode.orEmpty(),
                selectedPassengerOption = options.firstOrNull { it.name == account?.passengerOption } ?: options.firstOrNull() ?: PassengerOption(""),
            )
            // A fixed list of three forms of address, with none preselected.
            val addresses = listOf(R.string.selvatec_address_mr, R.string.selvatec_address_ms, R.string.selvatec_address_none).map { Address(UiText.fromResource(it)) }
            mutableState.value = ManageSelvaTecAccountState.Ready(form, addresses, options)
        }
    }

    /**
     * Changes go through update, so each one applies to the latest state; outside Ready the event
     * is dropped.
     */
    fun onEvent(event: ManageSelvaTecAccountEvent) = mutableState.update { state ->
        if (state !is ManageSelvaTecAccountState.Ready) return@update state
        val form = state.form
        state.copy(form = when (event) {
            is ManageSelvaTecAccountEvent.FieldChanged -> when (event.field) {
                ManageSelvaTecAccountEvent.FieldChanged.Field.FirstName -> form.copy(firstName = event.value)
                ManageSelvaTecAccountEvent.FieldChanged.Field.LastName -> form.copy(lastName = event.value)
                ManageSelvaTecAccountEvent.FieldChanged.Field.Email -> form.copy(email = event.value)
                ManageSelvaTecAccountEvent.FieldChanged.Field.Street -> form.copy(street = event.value)
                ManageSelvaTecAccountEvent.FieldChanged.Field.City -> form.copy(city = event.value)
                ManageSelvaTecAccountEvent.FieldChanged.Field.ZipCode -> form.copy(zipCode = event.value)
            }
            is ManageSelvaTecAccountEvent.AddressSelected -> form.copy(selectedAddress = event.address)
            is ManageSelvaTecAccountEvent.OptionSelected -> form.copy(selectedPassengerOption = event.option)
            is ManageSelvaTecAccountEvent.DateChanged -> form.copy(birthDate = event.date.toString())
        })
    }

    /**
     * Ignored unless the state is Ready; the form that is sent is the one held at the tap.
     */
    fun onContinueClicked() {
        val ready = mutableState.value as? ManageSelvaTecAccountState.Ready ?: return
        val form = ready.form
        // Marks the request as in flight, which disables the inputs and Continue.
        mutableState.value = ready.copy(isSubmitting = true)
        viewModelScope.launch {
            // A blank passenger option is sent as null, and a null birth date as an empty string.
            val result = apiService.linkPayAccount(
                ApiSelvaTecAccountRequest(
                    form.firstName, form.lastName, form.email, form.street, form.city, form.zipCode,
                    form.birthDate.orEmpty(), form.selectedPassengerOption.name.ifBlank { null },
                )
            )
            // Restores the state from before the submit, which enables the form again, before
            // reporting either outcome.
            mutableState.value = ready
            if (result is ApiResult.Success) {
                // An empty Optional when the redirection is BACK.
                navigationChannel.send(Optional.ofNullable(redirection.destination))
            } else {
                errorChannel.send(result.failureText())
            }
        }
    }
}
