/*
 * Points the notification color at the app's primary color resource.
 */
package app.resources

import app.R

object ColorResources {
    val notificationColor = R.color.primary
}
