/*
 * Groups assorted suspending calls, each wrapping its answer in ApiResult. Only fetchStations,
 * updateNotificationSettings and postDebugRecord take arguments; the rest are plain fetches.
 * updateNotificationSettings answers with ApiAccountSettingsResponse, the same type
 * AccountApi.fetchAccountSettings returns.
 */
package app.service

import com.dormeria.lib.api.models.ApiAccountSettingsResponse
import com.dormeria.lib.api.models.ApiAnnouncementResponse
import com.dormeria.lib.api.models.ApiAppStatusResponse
import com.dormeria.lib.api.models.ApiDebugSettingsResponse
import com.dormeria.lib.api.models.ApiFirebaseDebugRecordRequest
import com.dormeria.lib.api.models.ApiHelpContentResponse
import com.dormeria.lib.api.models.ApiLegalDocumentResponse
import com.dormeria.lib.api.models.ApiMiscSettingsResponse
import com.dormeria.lib.api.models.ApiServerTimeResponse
import com.dormeria.lib.api.models.ApiStationResponse
import com.dormeria.lib.api.models.ApiStationsRequest
import com.dormeria.lib.api.models.ApiUpdateUserNotificationSettingsRequest

/**
 * Every method suspends and returns the decoded result.
 */
interface MiscApi {

    /**
     * The only fetch here that needs a request body; the answer is a list of stations.
     */
    suspend fun fetchStations(apiStationsRequest: ApiStationsRequest): ApiResult<List<ApiStationResponse>>

    /**
     * Takes userId separately from the request body.
     */
    suspend fun updateNotificationSettings(apiUpdateUserNotificationSettingsRequest: ApiUpdateUserNotificationSettingsRequest, userId: String): ApiResult<ApiAccountSettingsResponse>

    /**
     * A list, as with announcements and stations; the other fetches return a single response.
     */
    suspend fun fetchLegalDocuments(): ApiResult<List<ApiLegalDocumentResponse>>

    suspend fun fetchServerTime(): ApiResult<ApiServerTimeResponse>

    suspend fun fetchAnnouncements(): ApiResult<List<ApiAnnouncementResponse>>

    suspend fun fetchHelpContent(): ApiResult<ApiHelpContentResponse>

    /**
     * id is passed alongside the request rather than inside it.
     */
    suspend fun postDebugRecord(id: String, apiFirebaseDebugRecordRequest: ApiFirebaseDebugRecordRequest): ApiResult<Unit>

    /**
     * Debug settings and misc settings come from separate calls with separate response types.
     */
    suspend fun fetchDebugSettings(): ApiResult<ApiDebugSettingsResponse>

    suspend fun fetchMiscSettings(): ApiResult<ApiMiscSettingsResponse>

    /**
     * Takes no arguments, like the other plain fetches here.
     */
    suspend fun fetchAppStatus(): ApiResult<ApiAppStatusResponse>
}
