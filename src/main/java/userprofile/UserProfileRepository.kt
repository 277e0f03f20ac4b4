package userprofile

import app.service.ApiResult
import app.service.ApiService
import com.dormeria.lib.api.models.ApiUserResponse
import io.reactivex.Observable
import java.util.Optional
import kotlinx.coroutines.rx2.rxObservable

/** The signed-in user's profile from the server. */
interface UserProfileRepository {
    /** Fetches the profile on each subscription; empty when the server gives none. */
    fun profileStream(): Observable<Optional<ApiUserResponse>>
}

class ApiUserProfileRepository(private val apiService: ApiService) : UserProfileRepository {
    override fun profileStream(): Observable<Optional<ApiUserResponse>> = rxObservable {
        send(Optional.ofNullable((apiService.fetchUserProfile() as? ApiResult.Success)?.data))
    }
}
