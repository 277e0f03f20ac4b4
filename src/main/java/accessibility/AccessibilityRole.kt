package accessibility

import com.dormeria.feature.ride.creation.R

/** Role descriptions read out by screen readers. */
object AccessibilityRole {
    const val Button = R.string.role_button
}
