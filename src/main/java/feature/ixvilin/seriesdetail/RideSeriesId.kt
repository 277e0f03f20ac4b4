/*
 * Wraps a ride series identifier string in its own type, with no other behavior.
 */
package feature.ixvilin.seriesdetail

class RideSeriesId(val rideSeriesId: String)
