package app.service;

import com.dormeria.lib.api.models.ApiBookingRequest;
import com.dormeria.lib.api.models.ApiCancellationRequest;
import com.dormeria.lib.api.models.ApiCancellationVoucherRequest;
import com.dormeria.lib.api.models.ApiCreateTipRequest;
import com.dormeria.lib.api.models.ApiRatingRequest;
import com.dormeria.lib.api.models.ApiRideInquiryRequest;
import com.dormeria.lib.api.models.ApiRideRequest;
import com.dormeria.lib.api.models.ApiRideSeriesRequest;

import app.model.RideRef;

import java.time.Instant;
import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Suspending ride calls. Most take a string rideId; fetchRideById and fetchRideByRef identify
 * rides differently.
 */
public interface RideApi {

    Object cancelRide(String rideId, ApiCancellationRequest apiCancellationRequest, Continuation continuation);

    /**
     * list is a raw List, so its element type is unchecked at compile time.
     */
    Object fetchRideDetailsBatch(String rideId, List list, Continuation continuation);

    /**
     * Numeric id, not the string rideId used elsewhere.
     */
    Object fetchRideById(int id, Continuation continuation);

    Object updateRideSeries(String seriesId, ApiRideSeriesRequest apiRideSeriesRequest,
                            Continuation continuation);

    Object fetchRideSeries(String seriesId, Continuation continuation);

    Object fetchActiveRides(Continuation continuation);

    Object rateRide(String rideId, ApiRatingRequest apiRatingRequest, Continuation continuation);

    Object inquireRide(ApiRideInquiryRequest apiRideInquiryRequest,
                       Continuation continuation);

    Object fetchRideReceipt(String rideId, Continuation continuation);

    /**
     * Filters by an Instant, which is an absolute moment with no time zone.
     */
    Object fetchRidesSince(String id, Instant instant, Continuation continuation);

    Object createCancellationVoucher(String rideId, ApiCancellationVoucherRequest apiCancellationVoucherRequest, Continuation continuation);

    /**
     * page and perPage are adjacent ints, so swapping them compiles silently; list is a raw List.
     */
    Object searchRides(String id, List list, int page, int perPage, String query, Continuation continuation);

    Object createTip(String rideId, ApiCreateTipRequest apiCreateTipRequest, Continuation continuation);

    Object fetchRideStatus(String rideId, Continuation continuation);

    Object createRide(ApiRideRequest apiRideRequest, Continuation continuation);

    Object createBooking(String rideId, ApiBookingRequest apiBookingRequest, Continuation continuation);

    /**
     * Looks a ride up through a RideRef together with a page number.
     */
    Object fetchRideByRef(RideRef rideRef, int page, Continuation continuation);
}
