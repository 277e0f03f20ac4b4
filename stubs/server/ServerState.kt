// Stands in for the backend server's data: the one signed-in user and everything the server
// keeps for them, in memory, shared by the area classes of ServerReplacement.
package server

import app.service.ApiResult
import billing.Billing
import com.dormeria.lib.api.models.*
import com.dormeria.lib.api.models.ApiPersonalDiscountTypeResponse.ValidityType
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.LocalDate

class ServerState(var clock: Clock = Clock.systemUTC()) {
    private var lastId = 100
    fun newId() = (++lastId).toString()
    val now: Instant get() = clock.instant()

    // account
    var user = ApiUserResponse("1", "Alex", "Rider", "alex.rider@example.org", "+4915100000001", emailRequired = true)
    var signedIn = true
    var currentTermsAccepted = true
    val otherUsersPhoneNumbers = mutableSetOf("+4915100000002")
    val captchas = mutableMapOf<String, String>()
    var captchaSolved = false
    val sentCodes = mutableMapOf<String, String>()
    val devices = mutableSetOf<String>()
    val availableChannels = listOf("sms", "email")
    var selectedChannels = listOf("email")
    val products = listOf(
        ApiProduct("shuttle", "Shuttle", false, listOf("now", "later"), listOf("adult", "child")),
        ApiProduct("station-shuttle", "Station shuttle", true, listOf("now"), listOf("adult"), "http://localhost/legal/station-shuttle",
            "Your e-ticket for the connecting trains is issued by the transit partner, who receives your name."),
    )

    // rides
    val serviceAreaCenter = ApiStop(52.52, 13.405)
    val serviceAreaRadiusKm = 15.0
    val stations = listOf(
        station("s1", "Central Station", 52.5251, 13.3694, "Europaplatz", "1", "10557"),
        station("s2", "Market Square", 52.5163, 13.4017, "Marktweg", "3", "10178"),
        station("s3", "Park Gate", 52.5096, 13.3759, "Parkallee", "12", "10785"),
        station("s4", "East Harbour", 52.5055, 13.4466, "Hafenstrasse", "7", "10243"),
    )
    val rides = linkedMapOf<String, ApiRideResponse>()
    val series = mutableMapOf<String, List<String>>()
    val cancellationVouchers = mutableMapOf<String, String>()

    // payments
    val paymentMethods = mutableListOf(
        ApiPaymentMethodResponse("card-1", "card", "Visa *4242", expiry = "12/30"),
        ApiPaymentMethodResponse("card-2", "card", "Mastercard *3220", expiry = "10/29", threeDSecure = true),
        ApiPaymentMethodResponse("paypal-1", "paypal", "PayPal", email = "alex.rider@example.org"),
        ApiPaymentMethodResponse("sepa-1", "sepa_debit", "DE89 •••• 3000", mandateUrl = "http://localhost/sepa/mandates/sepa-1"),
    )
    var credits = 0
    var serviceCredit = 0
    val promoCodes = mutableMapOf("ABCD-EFGH-JKLM-NPQR" to 500)
    val creditPackages = listOf(ApiCreditPackageResponse(10, ApiMoney(1000)), ApiCreditPackageResponse(25, ApiMoney(2300)), ApiCreditPackageResponse(50, ApiMoney(4400)))
    val discountTypes = listOf(
        ApiPersonalDiscountTypeResponse("pd-month", "Monthly discount", "Half price on every ride for 30 days", ApiMoney(2900), null, ValidityType.RELATIVE_TO_CREATION),
        ApiPersonalDiscountTypeResponse("pd-senior", "Senior discount", "A third off every ride for 30 days", ApiMoney(1900), null, ValidityType.RELATIVE_TO_CREATION),
        ApiPersonalDiscountTypeResponse("pd-term", "Term pass", "Free rides for one term", ApiMoney(9900), LocalDate.now(clock).withDayOfMonth(1).plusMonths(1), ValidityType.FIXED),
    )
    val personalDiscounts = mutableListOf<ApiPersonalDiscountResponse>()
    val payments = mutableListOf<ApiPaymentResponse>()

    // ticketing
    val ticketProducts = listOf(
        ApiTicketingProductResponse(
            "tp-single", "Single ticket", "One trip in the zones you choose", ApiMoney(290), listOf(
                ApiTicketingOption("travel_date", "Travel date", "date", true, "future"),
                ApiTicketingOption("zone", "Zone", "dropdown", true, items = listOf(ApiTicketingOption.Item("AB", "Zones A+B"), ApiTicketingOption.Item("ABC", "Zones A-C"))),
                ApiTicketingOption("bike", "Bicycle", "boolean"),
            )
        ),
        ApiTicketingProductResponse(
            "tp-day", "Day pass", "Unlimited trips for 24 hours", ApiMoney(790),
            listOf(ApiTicketingOption("valid_from", "Valid from", "datetime", true, "future")),
            listOf(ApiTicketingOption("birthday", "Date of birth", "date", true, "birthday")),
        ),
    )
    val vouchers = mutableListOf(
        voucher("tp-day", "Day pass", null, now.minus(Duration.ofHours(2)), "active"),
        voucher("tp-single", "Single ticket", "Zone: Zones A+B", now.minus(Duration.ofDays(3)), "expired"),
    )

    // misc
    val legalDocuments = listOf("terms" to "Terms of service", "privacy" to "Privacy policy", "imprint" to "Imprint", "cancellation_rules" to "Cancellation rules")
        .map { (type, title) -> ApiLegalDocumentResponse(type, title, "http://localhost/legal/$type") }
    val announcements = mutableListOf<ApiAnnouncementResponse>()
    val helpContent = ApiHelpContentResponse("Marktweg 3, 10178 Berlin", "support@example.org", "+4930000000", "+4915100000099", "http://localhost/help", "http://localhost/help/faq")
    val debugRecords = mutableMapOf<String, MutableList<ApiFirebaseDebugRecordRequest>>()
    var updateRequired = false
    var logoUrl: String? = null
    var referralsEnabled = false
    val latestVersion = "1.0"

    init {
        // the user's history: yesterday's ride, whose charge failed
        val ride = offeredRide(ApiRideRequest(stations[0].stop(), stations[3].stop(), "shuttle", 1, now.minus(Duration.ofDays(1))))
        rides[ride.id] = booked(ride, ride.offers.first(), ApiPaymentMethod("card-1", "card")).copy(failedPayment = ride.offers.first().price)
    }

    fun error(code: Int, key: String, message: String, captcha: ApiCaptcha? = null) =
        ApiResult.Error(code, ApiErrorBody(listOf(ApiErrorBody.ApiError(key, message)), captcha))

    fun notFound(what: String) = error(404, "not_found", "$what not found")

    fun accountSettings() =
        ApiAccountSettingsResponse(products, availableChannels, selectedChannels, true, personalDiscounts.filter { it.validUntil > now })

    /** Asks the billing stand-in for [amount]; declined → 402, else records the payment and answers [paid]. */
    fun <T> charge(amount: ApiMoney, description: String, paid: () -> T): ApiResult<T> {
        if (!Billing.paid) return error(402, "payment_declined", "Payment declined")
        payments.add(0, ApiPaymentResponse(newId(), description, amount, now))
        return ApiResult.Success(paid())
    }

    fun voucher(productId: String, title: String, details: String?, validFrom: Instant, state: String) = newId().let { id ->
        ApiTicketingVoucherResponse(id, productId, title, null, details, null, "http://localhost/tickets/$id", state, validFrom, validFrom.plus(Duration.ofDays(1)))
    }

    private fun station(id: String, name: String, lat: Double, lng: Double, street: String, number: String, zip: String) =
        ApiStationResponse(id, name, lat, lng, ApiAddress(name, street, number, zip, "Berlin"))

    fun ApiStationResponse.stop() = ApiStop(latitude, longitude, name, stationId = id)
}
