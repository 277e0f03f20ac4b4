package app.map.pin

/** Which end of the ride the pin in the map's centre sets. */
enum class CenterPinMode { Departure, Arrival }
