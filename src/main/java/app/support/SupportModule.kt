package app.support

import app.service.ItemMatcher
import com.dormeria.lib.api.models.ApiErrorBody.ApiError
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal class SupportModule {

    /**
     * This is the one singleton that both the SupportMessageSource and SupportMessageSender bindings below
     * return.
     */
    @Provides
    @Singleton
    fun provideSupportNotifierImpl(): SupportNotifier = SupportNotifier()

    @Provides
    @Singleton
    fun provideApiErrorHandler(
        notifier: SupportMessageSender,
    ): ItemMatcher<ApiError> = ApiErrorSupportHandler(notifier = notifier)

    /**
     * Returning the same instance means messages sent through SupportMessageSender appear on this
     * messageFlow.
     */
    @Provides
    @Singleton
    fun provideEventSender(
        impl: SupportNotifier,
    ): SupportMessageSource = impl

    @Provides
    @Singleton
    fun provideNotifier(
        impl: SupportNotifier,
    ): SupportMessageSender = impl
}
