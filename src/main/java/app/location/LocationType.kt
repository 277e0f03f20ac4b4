package app.location

/** Which end of the ride a location is for. */
enum class LocationType { Departure, Arrival }
