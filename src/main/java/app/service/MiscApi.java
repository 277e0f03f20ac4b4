package app.service;

import com.dormeria.lib.api.models.ApiFirebaseDebugRecordRequest;
import com.dormeria.lib.api.models.ApiStationsRequest;
import com.dormeria.lib.api.models.ApiUpdateUserNotificationSettingsRequest;

import kotlin.coroutines.Continuation;

/**
 * Every method suspends: it returns the decoded result or the suspension marker, and the outcome
 * reaches continuation.
 */
public interface MiscApi {

    Object fetchStations(ApiStationsRequest apiStationsRequest, Continuation continuation);

    /**
     * Takes userId separately from the request body.
     */
    Object updateNotificationSettings(ApiUpdateUserNotificationSettingsRequest apiUpdateUserNotificationSettingsRequest, String userId, Continuation continuation);

    Object fetchLegalDocuments(Continuation continuation);

    Object fetchServerTime(Continuation continuation);

    Object fetchAnnouncements(Continuation continuation);

    Object fetchHelpContent(Continuation continuation);

    /**
     * id is passed alongside the request rather than inside it.
     */
    Object postDebugRecord(String id, ApiFirebaseDebugRecordRequest apiFirebaseDebugRecordRequest, Continuation continuation);

    Object fetchDebugSettings(Continuation continuation);

    Object fetchMiscSettings(Continuation continuation);

    Object fetchAppStatus(Continuation continuation);
}
