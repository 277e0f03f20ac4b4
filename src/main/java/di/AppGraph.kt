package di

import app.logging.Logger
import com.dormeria.lib.api.models.ApiProduct

/** The app graph's loggers. */
object AppGraph {
    fun get() = this

    fun productLogger() = ProductLogger
}

/** Logs the product that a rebooking opens ride creation with. */
object ProductLogger {
    fun log(product: ApiProduct) = Logger.info(this, "Rebooking with product ${product.id} (${product.name})")
}
