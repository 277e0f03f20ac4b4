/*
 * Declares the suspending server calls for rides: creating, booking, cancelling, rating and
 * tipping them, and fetching their details, series, receipts, status and lists. Every call wraps
 * its decoded answer in ApiResult. A caller therefore handles four outcomes: success, an error
 * answer with its status code and body, a connectivity failure, and an unexpected failure. It can
 * branch on them with handleApiResult and turn a failure into display text with errorText or
 * failureText.
 */
package app.service

import com.dormeria.lib.api.models.ApiBookingRequest
import com.dormeria.lib.api.models.ApiCancellationRequest
import com.dormeria.lib.api.models.ApiCancellationVoucherRequest
import com.dormeria.lib.api.models.ApiCancellationVoucherResponse
import com.dormeria.lib.api.models.ApiCreateTipRequest
import com.dormeria.lib.api.models.ApiRatingRequest
import com.dormeria.lib.api.models.ApiReceiptResponse
import com.dormeria.lib.api.models.ApiRideInquiryRequest
import com.dormeria.lib.api.models.ApiRideInquiryResponse
import com.dormeria.lib.api.models.ApiRidePageResponse
import com.dormeria.lib.api.models.ApiRideRequest
import com.dormeria.lib.api.models.ApiRideResponse
import com.dormeria.lib.api.models.ApiRideSeriesRequest
import com.dormeria.lib.api.models.ApiRideSeriesResponse
import com.dormeria.lib.api.models.ApiTipResponse

import app.model.RideRef

import java.time.Instant

interface RideApi {

    suspend fun cancelRide(rideId: String, apiCancellationRequest: ApiCancellationRequest): ApiResult<ApiRideResponse>

    suspend fun fetchRideDetailsBatch(rideId: String, list: List<*>): ApiResult<List<ApiRideResponse>>

    suspend fun fetchRideById(id: Int): ApiResult<ApiRideResponse>

    /**
     * Series calls address a whole series by seriesId, not a single ride, and answer with
     * ApiRideSeriesResponse.
     */
    suspend fun updateRideSeries(seriesId: String, apiRideSeriesRequest: ApiRideSeriesRequest): ApiResult<ApiRideSeriesResponse>

    suspend fun fetchRideSeries(seriesId: String): ApiResult<ApiRideSeriesResponse>

    suspend fun fetchActiveRides(): ApiResult<List<ApiRideResponse>>

    suspend fun rateRide(rideId: String, apiRatingRequest: ApiRatingRequest): ApiResult<ApiRideResponse>

    suspend fun inquireRide(apiRideInquiryRequest: ApiRideInquiryRequest): ApiResult<ApiRideInquiryResponse>

    suspend fun fetchRideReceipt(rideId: String): ApiResult<ApiReceiptResponse>

    suspend fun fetchRidesSince(id: String, instant: Instant): ApiResult<List<ApiRideResponse>>

    suspend fun createCancellationVoucher(rideId: String, apiCancellationVoucherRequest: ApiCancellationVoucherRequest): ApiResult<ApiCancellationVoucherResponse>

    suspend fun searchRides(id: String, list: List<*>, page: Int, perPage: Int, query: String?): ApiResult<ApiRideResponse>

    suspend fun createTip(rideId: String, apiCreateTipRequest: ApiCreateTipRequest): ApiResult<ApiTipResponse>

    suspend fun fetchRideStatus(rideId: String): ApiResult<ApiRideResponse>

    suspend fun createRide(apiRideRequest: ApiRideRequest): ApiResult<ApiRideResponse>

    /**
     * A booking is made on an existing ride given by rideId. createRide, by contrast, takes only
     * the request body, and both answer with the ride as ApiRideResponse.
     */
    suspend fun createBooking(rideId: String, apiBookingRequest: ApiBookingRequest): ApiResult<ApiRideResponse>

    /**
     * rideRef picks the list to fetch (ACTIVE, PAST or FAILED_PAYMENTS) and page picks one page of
     * it. The answer is an ApiRidePageResponse rather than a bare list.
     */
    suspend fun fetchRideByRef(rideRef: RideRef, page: Int): ApiResult<ApiRidePageResponse>
}
