package com.dormeria.ui.screens.main

import ui.insets.InsetsBuilder
import ui.insets.InsetsConfig

/**
 * Always returns padding for both system bars, whatever builder it is given.
 */
internal object FitInsetsConfigurator : (InsetsBuilder) -> InsetsConfig {
    override fun invoke(policy: InsetsBuilder): InsetsConfig {
        return InsetsConfig.TopBottom
    }
}
