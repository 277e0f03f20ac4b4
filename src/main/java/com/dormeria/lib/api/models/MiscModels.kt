/*
 * Request and response bodies for stations, notification channels, debug records, legal documents,
 * server time, announcements, help contacts, app settings and the app's update status. Each class
 * is an immutable data class.
 */
package com.dormeria.lib.api.models

import java.time.Instant

/**
 * Every filter is optional, so an empty request sets no query, position or product.
 */
data class ApiStationsRequest(val query: String? = null, val latitude: Double? = null, val longitude: Double? = null, val productId: String? = null)
data class ApiUpdateUserNotificationSettingsRequest(val channels: List<String>)
/**
 * properties defaults to an empty map.
 */
data class ApiFirebaseDebugRecordRequest(val event: String, val properties: Map<String, String> = emptyMap())

data class ApiStationResponse(val id: String, val name: String, val latitude: Double, val longitude: Double, val address: ApiAddress)
/** type: "terms", "privacy", "imprint" or "cancellation_rules". */
data class ApiLegalDocumentResponse(val type: String, val title: String, val url: String)
data class ApiServerTimeResponse(val time: Instant)
/** kind: "info" or "warning". */
data class ApiAnnouncementResponse(val id: String, val title: String, val message: String, val url: String? = null, val kind: String = "info")
data class ApiHelpContentResponse(val address: String?, val email: String?, val phone: String?, val sms: String?, val website: String?, val link: String?)
/**
 * Groups debug records by string key and reuses the request type for each record.
 */
data class ApiDebugSettingsResponse(val records: Map<String, List<ApiFirebaseDebugRecordRequest>>)
/**
 * Both logo URLs default to null, and referrals are off by default.
 */
data class ApiMiscSettingsResponse(val logoUrl: String? = null, val logoDarkUrl: String? = null, val referralsEnabled: Boolean = false)
/**
 * updateRequired and latestVersion are both required fields.
 */
data class ApiAppStatusResponse(val updateRequired: Boolean, val latestVersion: String)
