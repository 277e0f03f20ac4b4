package app.support

import app.service.ItemMatcher
import com.dormeria.lib.api.models.ApiErrorBody.ApiError
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal class SupportModule {

    /**
     * This is the one singleton that both the LoadResult and RideDetailsState bindings below
     * return.
     */
    @Provides
    @Singleton
    fun provideSupportNotifierImpl(): SupportNotifier = SupportNotifier()

    @Provides
    @Singleton
    fun provideApiErrorHandler(
        notifier: RideDetailsState,
    ): ItemMatcher<ApiError> = ApiErrorSupportHandler(notifier = notifier)

    /**
     * Returning the same instance means messages sent through RideDetailsState appear on this
     * messageFlow.
     */
    @Provides
    @Singleton
    fun provideEventSender(
        impl: SupportNotifier,
    ): LoadResult = impl

    @Provides
    @Singleton
    fun provideNotifier(
        impl: SupportNotifier,
    ): RideDetailsState = impl
}
