// Stands in for the backend server's other calls: stations near a point or by name, notification
// settings, legal documents, announcements, help contacts, debug records, app status and the
// server time (this machine's clock, as ServerState's clock gives it).
package server

import app.service.ApiResult
import app.service.ApiResult.Success
import app.service.MiscApi
import com.dormeria.lib.api.models.*

class MiscServer(private val s: ServerState) : MiscApi {

    override suspend fun fetchStations(apiStationsRequest: ApiStationsRequest): ApiResult<List<ApiStationResponse>> {
        val request = apiStationsRequest
        val product = s.products.find { it.id == request.productId }
        if (request.productId != null && product == null) return s.notFound("product")
        val query = request.query?.trim().orEmpty()
        val point = if (request.latitude != null && request.longitude != null) ApiStop(request.latitude, request.longitude) else null
        return Success(s.stations
            .filter { it.name.contains(query, ignoreCase = true) || it.address.street.contains(query, ignoreCase = true) }
            .sortedBy { station -> point?.let { km(it, ApiStop(station.latitude, station.longitude)) } ?: 0.0 })
    }

    override suspend fun updateNotificationSettings(apiUpdateUserNotificationSettingsRequest: ApiUpdateUserNotificationSettingsRequest, userId: String): ApiResult<ApiAccountSettingsResponse> {
        if (userId != s.user.id) return s.notFound("user")
        val channels = apiUpdateUserNotificationSettingsRequest.channels
        if (!s.availableChannels.containsAll(channels)) return s.error(422, "unknown_channel", "Unknown notification channel")
        s.selectedChannels = channels.distinct()
        return Success(s.accountSettings())
    }

    override suspend fun fetchLegalDocuments(): ApiResult<List<ApiLegalDocumentResponse>> = Success(s.legalDocuments)

    override suspend fun fetchServerTime(): ApiResult<ApiServerTimeResponse> = Success(ApiServerTimeResponse(s.now))

    override suspend fun fetchAnnouncements(): ApiResult<List<ApiAnnouncementResponse>> = Success(s.announcements.toList())

    override suspend fun fetchHelpContent(): ApiResult<ApiHelpContentResponse> = Success(s.helpContent)

    override suspend fun postDebugRecord(id: String, apiFirebaseDebugRecordRequest: ApiFirebaseDebugRecordRequest): ApiResult<Unit> {
        s.debugRecords.getOrPut(id) { mutableListOf() }.add(apiFirebaseDebugRecordRequest)
        return Success(Unit)
    }

    override suspend fun fetchDebugSettings(): ApiResult<ApiDebugSettingsResponse> =
        Success(ApiDebugSettingsResponse(s.debugRecords.mapValues { it.value.toList() }))

    override suspend fun fetchMiscSettings(): ApiResult<ApiMiscSettingsResponse> = Success(ApiMiscSettingsResponse(logoUrl = s.logoUrl, referralsEnabled = s.referralsEnabled))

    override suspend fun fetchAppStatus(): ApiResult<ApiAppStatusResponse> = Success(ApiAppStatusResponse(s.updateRequired, s.latestVersion))
}
