/*
 * Request and response bodies for ride inquiries, offers, bookings, cancellations, ratings,
 * series, tips, receipts and vouchers. A booking sends the version and fare choice of a ride that
 * ApiRideResponse returned. The response's nested State lists the phases a ride passes through.
 * Offers break each solution into timed hops by transport mode.
 */
package com.dormeria.lib.api.models

import java.time.Instant
import onboarding.SelectedPassenger

/**
 * Without other values, the request asks for one passenger, any product and no set time.
 */
data class ApiRideRequest(
    val origin: ApiStop,
    val destination: ApiStop,
    val productId: String? = null,
    val passengers: Int = 1,
    val time: Instant? = null,
)

/**
 * Only the origin is required, so an inquiry can check a start point alone.
 */
data class ApiRideInquiryRequest(val origin: ApiStop, val destination: ApiStop? = null, val productId: String? = null)
/**
 * rideVersion should match ApiRideResponse.version of the ride being booked, and fareChoiceId
 * picks the fare.
 */
data class ApiBookingRequest(val rideVersion: Int, val fareChoiceId: String, val paymentMethod: ApiPaymentMethod?, val paymentToken: String?)
data class ApiCancellationRequest(val reason: String? = null, val cancellationVoucherId: String? = null)
data class ApiCancellationVoucherRequest(val reason: String? = null)
data class ApiRatingRequest(val rating: Int, val comment: String? = null)
data class ApiRideSeriesRequest(val rideIds: List<String>)
data class ApiCreateTipRequest(val amount: Int, val paymentMethod: ApiPaymentMethod, val paymentToken: String?)

/**
 * Each hop carries its mode, its stops and its times, so a solution like walk, then DRT, then walk
 * takes three hops.
 */
data class ApiOfferedSolution(val id: String, val price: ApiMoney, val hops: List<Hop>) {
    data class Hop(val transportMode: TransportMode, val from: ApiStop, val to: ApiStop, val departure: Instant, val arrival: Instant) {
        enum class TransportMode { WALK, DRT, TRANSIT }
    }
}

/**
 * heading defaults to 0.0 when not given.
 */
data class ApiVehicle(
    val image: String?,
    val title: String,
    val brand: String,
    val model: String,
    val year: Int,
    val color: String,
    val plate: String,
    val driverPhone: String?,
    val autonomous: Boolean,
    val latitude: Double,
    val longitude: Double,
    val heading: Double = 0.0,
)

/** Tip presets and limit in minor units; [given] once the user tipped. */
data class ApiTip(val amounts: List<Int>, val max: Int, val currency: String, val given: ApiMoney? = null)

/** A ride: OFFERED after createRide, then booked; pickup/dropoff are set by the booking. */
data class ApiRideResponse(
    val id: String,
    val version: Int = 1,
    val state: State = State.OFFERED,
    val origin: ApiStop,
    val destination: ApiStop,
    val pickup: ApiStop? = null,
    val dropoff: ApiStop? = null,
    val passengers: Int = 1,
    val product: ApiProduct? = null,
    val price: ApiMoney? = null,
    val offers: List<ApiOfferedSolution> = emptyList(),
    val fareChoiceId: String? = null,
    val seriesId: String? = null,
    val paymentMethod: ApiPaymentMethod? = null,
    val cancellable: Boolean = false,
    val vehicle: ApiVehicle? = null,
    val tip: ApiTip? = null,
    val rating: Int? = null,
    val ticketOffered: Boolean = false,
    val documents: List<String> = emptyList(),
    val link: String? = null,
    val failedPayment: ApiMoney? = null,
    /** The page of the ticket bought for this ride from its status. */
    val ticketUrl: String? = null,
    /** Who rides: one of the product's first type per seat until searchRides changes them. */
    val passengerSelections: List<SelectedPassenger> = emptyList(),
) {
    /**
     * These are the ride's phases, and the response defaults to OFFERED.
     */
    enum class State { OFFERED, BOOKED, APPROACHING, ARRIVED, PICKED_UP, COMPLETED, CANCELLED }
}

/**
 * Both flags are sent alongside the offers, so an area check fails per end even if offers exist.
 */
data class ApiRideInquiryResponse(val originInServiceArea: Boolean, val destinationInServiceArea: Boolean, val offers: List<ApiOfferedSolution>)
/**
 * hasMore tells the caller whether another page exists.
 */
data class ApiRidePageResponse(val rides: List<ApiRideResponse>, val hasMore: Boolean)
data class ApiRideSeriesResponse(val id: String, val rides: List<ApiRideResponse>)
data class ApiTipResponse(val rideId: String, val amount: ApiMoney)
data class ApiReceiptResponse(val rideId: String, val price: ApiMoney, val url: String)
data class ApiCancellationVoucherResponse(val id: String, val rideId: String)
