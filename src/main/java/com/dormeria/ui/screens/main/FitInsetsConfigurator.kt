package com.dormeria.ui.screens.main

import insets.FitScope
import insets.InsetsFit

/**
 * Always returns padding with Indirect, whatever scope it is given.
 */
internal object FitInsetsConfigurator : (FitScope) -> InsetsFit {
    override fun invoke(policy: FitScope): InsetsFit {
        return InsetsFit.Padding.of(InsetsFit.Indirect)
    }
}
