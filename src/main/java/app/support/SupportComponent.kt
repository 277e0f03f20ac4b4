package app.support

/**
 * Entry point for communicating with the support feature.
 */
interface SupportComponent {

    /**
     * Provides the messages the user should see.
     */
    val messageSource: SupportMessageSource

    /**
     * Must be assigned before the first read, or it throws UninitializedPropertyAccessException.
     */
    companion object SupportComponentHolder {
        /**
         * Holds a lateinit instance of the support component.
         */
        lateinit var instance: SupportComponent
    }
}
