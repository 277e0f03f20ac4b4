package marketing

import com.urbanairship.AirshipConfigOptions
import com.urbanairship.f_2

/**
 * Every MarketingConfig field is passed through; the remaining arguments are fixed and do not
 * depend on the config.
 */
internal fun MarketingConfig.toAirshipConfigOptions(): AirshipConfigOptions {
    return AirshipConfigOptions.b_2()
        .g0(developmentKey)
        .h0(developmentSecret)
        .v0(productionKey)
        .w0(productionSecret)
        .n0(inProduction)
        .t0(notificationIcon)
        .r0(notificationAccentColor)
        .s0(notificationChannelName)
        .U(analyticsEnabled)
        .B0("EU")
        .C0(arrayOf("*"))
        .p0(false)
        .k0(f_2.c.j)
        .Q()
}
